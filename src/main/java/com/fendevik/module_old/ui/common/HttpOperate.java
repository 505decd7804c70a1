/*
 * Wraps blocking HttpURLConnection calls to one backend, and to the WeChat OAuth endpoints, behind
 * a lazily created shared instance, and returns each response body as a UTF-8 string. The four
 * core methods are two GETs and two POSTs. Each sets a 5 s connect timeout, a 15 s read timeout
 * and a JSON Content-Type header, and the token variants add the caller's token as a request
 * header named token. Nearly every other public method is a one-line wrapper: it picks an
 * endpoint, then either appends the caller's query string for a GET or passes the body for a POST,
 * and returns the core method's string unchanged. Failures are caught and come back as an empty
 * string, or as 0 from the method that downloads to a file. The instance field is the only state,
 * so calls share nothing else.
 */
package com.fendevik.module_old.ui.common;

import android.util.Log;

import com.fendevik.module_old.utils.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.MediaType;

import org.apache.http.util.ByteArrayBuffer;

public class HttpOperate {

    /**
     * Stays null until the first getInstance call and is never reset afterwards.
     */
    private static HttpOperate instance;

    public static HttpOperate getInstance() {
        // The object is created on first use; every later call returns that same object.
        if (instance == null) {
            instance = new HttpOperate();
        }

        return instance;
    }


    /**
     * Sends a GET without a token and returns the whole body decoded as UTF-8. result is assigned
     * only after the full read, so a failure partway through returns the initial empty string and
     * never a partial body.
     */
    public String HttpGet(String url) {
        String result = "";
        System.out.println("url-------->" + url);
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks and decodes only once at the end. A multi-byte UTF-8
            // character that is split across two chunks therefore still decodes correctly.
            byte[] data = new byte[1024];
            int length = -1;
            URL ur = new URL(url);
            // An http or https URL yields an HttpURLConnection. For any other scheme the cast
            // throws, and the catch turns that into an empty result.
            HttpURLConnection conn = (HttpURLConnection) ur.openConnection();
            // The 5000 ms limit covers connection setup. The 15000 ms read limit applies to each
            // wait for data, not to the whole download, so a slow but steady response can take
            // longer in total.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // getInputStream sends the request and throws IOException for error statuses such as
            // 404 or 500, so an error body is never returned and the caller gets an empty string.
            InputStream inputStream = conn.getInputStream();
            while ((length = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, length);
            }
            inputStream.close();
            result = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            System.out.println("数据------->" + result);


        } catch (Exception e) {
            // The null-message check only gates the log line. result is already the empty string
            // from its initialization whenever an exception lands here.
            if (e.getMessage() != null) {
                Log.e("HomeSubData", e.getMessage());
                result = "";
            }

        }

        return result;

    }


    /**
     * GET的请求，带token
     */
    public String HttpGet(String url, String token) {
        // Same flow as the single-argument HttpGet, plus the caller's token sent exactly as given
        // in a header named token.
        String result = "";
        System.out.println("url-------->" + url);
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int length = -1;
            URL ur = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) ur.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("token", token);
            // getResponseCode sends the request and reads the status line before getInputStream
            // runs. The status is therefore logged even when getInputStream then throws for an
            // error code.
            Log.i("test", "" + conn.getResponseCode());
            InputStream inputStream = conn.getInputStream();
            while ((length = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, length);
            }
            inputStream.close();
            result = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            System.out.println("数据------->" + result);


        } catch (Exception e) {
            if (e.getMessage() != null) {
                // Logs e.toString(), which includes the exception class name; the other methods
                // log only the message.
                Log.e("HomeSubData", e.toString());
                result = "";
            }

        }

        return result;

    }

    /**
     * POSTs postParams as the body without a token and returns the response as a UTF-8 string. Any
     * exception yields an empty string, including a null postParams, a malformed address or an
     * HTTP error status.
     */
    public String HttpPost(String address, String postParams) {
        System.out.println("url-------->" + address);
        String result = "";
        byte[] data;
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the charset named in the Content-Type header.
            data = postParams.getBytes();
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();

            conn.setRequestMethod("POST");
            // setDoOutput(true) has to be set before getOutputStream can be called.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Content-Length counts bytes, not characters. The body {"a":"中"} has 9 characters but
            // 11 UTF-8 bytes, so 11 is sent.
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            // The timeouts are set before getOutputStream, which is where the connection opens, so
            // they apply to this request.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            // Closing the output stream completes the body; the response is read only after that.
            outputStream.close();

            // A 200 status only triggers a log line. Other statuses fall through to
            // getInputStream, which throws for 4xx and 5xx.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                System.out.println("连接成功");
            }

            // 处理返回的数据
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // The buffer starts with room for 100 bytes and grows on append. Reading one byte at a
            // time stays cheap because BufferedInputStream serves those bytes from its own buffer.
            ByteArrayBuffer baf = new ByteArrayBuffer(100);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
            // Decoding happens once, after the last byte, so multi-byte characters are never
            // split.
            result = new String(baf.toByteArray(), "UTF-8");
            System.out.println("数据------->" + result);


        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("HomeSubData", e.getMessage());
                result = "";
            }

        }

        return result;
    }


    //post请求，将返回的数据写入文件，成功返回1
    public int WXHttpPost(String address, String postParams, String filePath, String name) {
        // Returns 0 when any exception is caught, and 1 once the whole response has been written
        // to the file.
        System.out.println("url-------->" + address);
        // data holds the body bytes. A null postParams throws at getBytes, and the method returns
        // 0 before any connection is made.
        byte[] data = null;
        try {
            data = postParams.getBytes();
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Byte length, not character count, as in the untokened HttpPost.
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();

            // The status is only printed. An error status reaches the catch through getInputStream
            // and yields 0 before FileUtil.createFile is ever called.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                System.out.println("连接成功");
            }

            // 处理返回的数据
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // The target file is requested only after the response stream has opened successfully.
            File file = FileUtil.createFile(filePath, name);

            // FileOutputStream truncates an existing file with the same path, so an earlier
            // download at that location is overwritten.
            FileOutputStream fos = new FileOutputStream(file);
            try {

            int length = -1;

            byte[] bytes = new byte[1024];
            // Copies 1024 bytes at a time straight to disk, so the whole response is never held in
            // memory.
            while ((length = bis.read(bytes)) != -1) {

                fos.write(bytes, 0, length);

            }
            fos.flush();

            } finally {
                // The nested finally blocks close the file first and then the response stream, so
                // bis is closed even if closing fos throws. An exception from either one still
                // reaches the outer catch and produces 0.
                try {
                    fos.close();
                } finally {
                    bis.close();
                }
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("HomeSubData", e.getMessage());
            }
            // If the copy fails partway, the bytes already written remain in the file while the
            // method returns 0.
            return 0;

        }
        // Reached only after the copy and both closes have succeeded.
        return 1;
    }


    //post请求，带token
    public String HttpPost(String address, String token, String postParams) {
        // The parameter order is address, token, body. This differs from the two-argument HttpPost
        // and is the reverse of the wrappers' own (body, token) order, so the wrappers reorder
        // their arguments when calling it.
        System.out.println("url-------->" + address);
        byte[] data;
        String result = "";
        try {

            data = postParams.getBytes();
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Unlike the two-argument HttpPost, no explicit Content-Length header is set here.
            conn.setRequestProperty("token", token);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            // The status is fetched twice. The second getResponseCode call returns the cached
            // value without sending another request.
            Log.i("test", "" + conn.getResponseCode());

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                System.out.println("连接成功");
            }

            // 处理返回的数据
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(100);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
            result = new String(baf.toByteArray(), "UTF-8");
            System.out.println("数据------->" + result);


        } catch (Exception e) {
            // result is already empty whenever this catch runs, whether or not the message is
            // null.
            if (e.getMessage() != null) {
                Log.e("HomeSubData", e.getMessage());
                result = "";
            }

        }

        return result;

    }


    //登录接口
    public String login(String body) {
        // Sends the login body through the untokened POST and returns the raw response, which is
        // empty on any failure.
        return HttpPost("https://backend.example/usercenter/v1.0/user/appLogin", body);
    }


    //openId登录接口
    public String openIdLogin(String body) {
        // body is appended after ? unchanged, so it must already be an encoded query such as
        // a=1&b=2. No token header is sent.
        return HttpGet("https://backend.example/wechat/authorize/loginForApp?" + body);
    }

    //合作讲师openId登录接口
    public String openIdUATLogin(String body) {
        // Same shape as openIdLogin: an untokened GET whose query is the caller's body string.
        return HttpGet("https://backend.example/usercenter/v1.0/user/liveLecturerLogin?" + body);
    }



    //   短信请求校验接口
    public String validateVerifyCode(String body) {
        // Uses the untokened POST, so the body goes out with an explicit Content-Length and no
        // token header.
        return HttpPost("https://backend.example/message/v1.0/shortMessage/validate", body);
    }

    // 重置密码
    public String resetPW(String body) {
        return HttpPost("https://backend.example/usercenter/v1.0/user/updatePwdByMobile", body);
    }

    // 作者注册
    public String register(String body) {
        // Another untokened POST, for a caller that does not yet hold a token.
        return HttpPost("https://backend.example/usercenter/v1.0/adviser/register", body);
    }

    // 发表话题页面使用，模糊名称搜索圈子
    public String getPublishList(String name) {
        // name is inserted into the query without encoding, so it must already be URL-encoded. For
        // example, a raw & inside it would start a new parameter.
        return HttpGet("https://backend.example/usercenter/v1.0/agent/getListByAgentName?name=" + name);
    }

    // 获取用户基础信息
    public String getRAYSTaskBaseInfo(String token) {
        // Token GET with no parameters; the trailing ? leaves an empty query string.
        return HttpGet("https://backend.example/raystask/v1.0/raystask/getAdviserTaskInfo?", token);
    }

    // 获取作者等级
    public String getAdviserLevel(String token) {
        // Token GET with a fixed URL; only the header varies between calls.
        return HttpGet("https://backend.example/raystask/v1.0/mainlineTask/getAdviserLevel", token);
    }


    //周任务列表接口
    public String getWeekTaskList(String body, String token) {
        // Wrappers of this shape take (body, token) and call HttpGet(url, token) with body
        // appended as the query string. An empty body gives the bare endpoint followed by ?.
        return HttpGet("https://backend.example/raystask/v1.0/weekTask/getWeektaskList?" + body, token);

    }

    // 作者个人成就列表接口
    public String getAchievementTaskList(String body, String token) {
        return HttpGet("https://backend.example/raystask/v1.0/achievement/getRecordList?" + body, token);
    }

    // 获取作者周任务信息
    public String getWeekTaskInfo(String token) {
        return HttpGet("https://backend.example/raystask/v1.0/weekTask/getWeektaskInfo", token);
    }

    // 获取作者主线任务信息
    public String getMainTaskList(String body, String token) {
        return HttpGet("https://backend.example/raystask/v1.0/mainlineTask/getMainTaskList?" + body, token);
    }


    // 作者拓圈列表接口
    public String getGroupList(String body, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/group/myGroupList4Adviser?" + body, token);
    }

    // 获取我的圈子明细列表接口
    public String getGroupInfo(int appId, String token) {
        // The int is concatenated in decimal, so appId 12 produces appId=12 at the end of the URL.
        return HttpGet("https://backend.example/groupapp/v1.0/group/get4Wechat4Adviser?appId=" + appId, token);
    }


    // 获取圈子详情页面 圈主动态列表接口
    public String getGroupMomentsListInfo(String body, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/topic/list4Adviser?" + body, token);
    }


    // 获取圈子详情页面 圈子QA
    public String getGroupQAListInfo(String body, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/groupQaItem/list4Adviser?" + body, token);
    }

    // 审核动态页面（圈主版本），查询待审核动态列表
    public String getGroupAuditListInfo(String body, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/topic/getAuditList4Adviser?" + body, token);
    }

    // 圈子链接页面成员页
    public String getGroupMembersListInfo(String body, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/member/list4WeMgt4Adviser?" + body, token);
    }

    // 链接页面，成员动态列表
    public String getMemberMomentsListInfo(String body, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/topic/getUserTopicList4PC?" + body, token);
    }

    // 链接页面，删除成员
    public String removeMember(String body, String token) {
        // Removal is issued as a GET; the member to remove is identified only by the query string
        // in body.
        return HttpGet("https://backend.example/groupapp/v1.0/member/remove?" + body, token);
    }

    // 圈子编辑，圈子保存
    public String modifyGroupInfo(String body, String token) {
        // Arguments are passed as (url, token, body) to fit the token POST's order, which is the
        // reverse of this wrapper's own parameters.
        return HttpPost("https://backend.example/groupapp/v1.0/group/modifyGroupInfo4Adviser", token, body);
    }

    // 数据概况，会员浏览记录
    public String getBrowseOfMember(int appId, String token) {
        // Same decimal appId concatenation as getGroupInfo; the two methods below follow the same
        // pattern.
        return HttpGet("https://backend.example/groupapp/v1.0/browseRecord/browseActiveHour?appId=" + appId, token);
    }

    // 数据概况，会员解说和评论记录
    public String getCommentOfMember(int appId, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/topic/commentActiveHour?appId=" + appId, token);
    }

    // 数据概况，会员提问和留言记录
    public String getAskOfMember(int appId, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/topic/askActiveHour?appId=" + appId, token);
    }

    // 推荐管理，获取推荐应用列表
    public String getRecommendAppList(String body, String token) {
        return HttpGet("https://backend.example/appcenter/v1.0/app/getList4AdviserQrcode?" + body, token);
    }

    /**
     * 获取白标列表
     */
    public String getSuperProductList(String body, String token) {
        return HttpGet("https://backend.example//resourcecenter/v1.0/product/getSuperProduct4Platform?" + body, token);
    }

    // 推荐管理，获取圈子绑定的资源列表
    public String getQrcodeListForSearch(String body, String token) {
        // Token GET whose only input besides the token is the caller's query string.
        return HttpGet("https://backend.example/channelcenter/v1.0/qrcodeScene/list?" + body, token);
    }

    // 推荐-添加应用弹窗，获取应用列表接口
    public String getAppListForSearch(String body, String token) {
        return HttpGet("https://backend.example/appcenter/v1.0/app/getBaseList4Adviser?" + body, token);
    }

    // 推荐-添加商品，查询作者合作产品列表
    public String getRecommendMerchantList(String body, String token) {
        return HttpGet("https://backend.example/resourcecenter/v1.0/product/getPro4AdviserByType?" + body, token);
    }

    // 动态详情页面，查询某一条动态详情的评论内容
    public String getCommentListFromMomentsDetail(String body, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser?" + body, token);
    }

    // 检查文件是否已上传
    public String checkFileHasUpload(String fileUrl, String token) {
        // fileUrl becomes the fileId value without encoding, so any ? or & inside it must be
        // encoded by the caller.
        return HttpGet("https://backend.example/convert/v1.0/leafFile/checkTick?fileId=" + fileUrl, token);
    }

    // OSS上传完成，推送文件地址，服务器确认并返回内容
    public String uploadOSSFilePath(String body, String token) {
        // Token POST that sends body as the request content and returns the backend's reply
        // string.
        return HttpPost("https://backend.example/convert/v1.0/leafFile/updateFinish", token, body);
    }

    // 发表圈子动态接口
    public String postMoments(String body, String token) {
        return HttpPost("https://backend.example/groupapp/v1.0/topic/publish4Adviser", token, body);
    }

    // 发表圈子动态的评论
    public String postComment(String body, String token) {
        return HttpPost("https://backend.example/groupapp/v1.0/topic/comment4Adviser", token, body);
    }

    // 发表动态-最近使用话题列表接口
    public String getRecentlyTag(String body, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/topic/getTagUsedRecently4Adviser?" + body, token);
    }

    // 发表动态-热门话题列表接口
    public String getHotTag(String body, String token) {
        return HttpGet("https://backend.example/groupapp/v1.0/topic/getHotTagUsed4Adviser?" + body, token);
    }

    // 获取作者书籍列表
    public String getBookList(String body, String token) {
        return HttpGet("https://backend.example/book/v1.0/book/listPage4Adviser?" + body, token);
    }

    // 获取某书籍下的圈子和应用二维码列表
    public String getQRCodeListByBook(String body, String token) {
        return HttpGet("https://backend.example/channelcenter/v1.0/qrcodeScene/qrList4AdviserBook?" + body, token);
    }

    // 修改书籍的封面
    public String updateCoverImgByBook(String body, String token) {
        return HttpPost("https://backend.example/book/v1.0/book/updateCoverImg", token, body);
    }

    // 查询圈子的基本信息 针对圈子
    public String getQRCodeDetailInfo(int qrId, String token) {
        return HttpGet("https://backend.example/channelcenter/v1.0/qrcodeScene/get?sceneId=" + qrId, token);
    }

    // 查询应用的基本信息 针对应用
    public String getQRCodeDetail4App(int qrId, String token) {
        return HttpGet("https://backend.example/channelcenter/v1.0/qrcodeScene/detail4App?sceneId=" + qrId, token);
    }

    // 查询二维码资源 语音
    public String getAdviserVoiceList(String body, String token) {
        return HttpGet("https://backend.example/voicemessage/v1.0/merchantVideo/getMerchantVideoList?" + body, token);
    }

    // 查询二维码详情
    public String getResourceByQRCodeDetail(String interFace, String body, String token) {
        // Unlike the other wrappers, the endpoint comes from the caller. interFace and body are
        // joined with no separator, so an interFace ending in ?id= and a body of 12 give ?id=12.
        return HttpGet(interFace + body, token);
    }

    // 创建语音二维码
    public String saveMerchantVideo(String body, String token) {
        return HttpPost("https://backend.example/voicemessage/v1.0/merchantVideo/saveMerchantVideo", token, body);
    }

    // 保存立项语音
    public String saveVideoPurpose(String body, String token) {
        return HttpPost("https://backend.example/voicemessage/v1.0/merchantVideo/saveVideoPurpose", token, body);
    }

    // 作者语音数据列表
    public String getAuthorVoice(String body, String token) {
        return HttpGet("https://backend.example/voicemessage/v1.0/merchantVideo/getMerchantVideoList4Adviser?" + body, token);
    }

    // 设置二维码头条功能
    public String setNewsByQRCode(String body, String token) {
        return HttpPost("https://backend.example/channelcenter/v1.0/qrcodeScene/setNews", token, body);
    }

    // 根据渠道类型查询书籍列表
    public String getBooksByChannel(String body, String token) {
        // Calls the same endpoint with the same arguments as getBookList; only the method name
        // differs.
        return HttpGet("https://backend.example/book/v1.0/book/listPage4Adviser?" + body, token);
    }

    // 创建二维码
    public String createQRCode(String body, String token) {
        return HttpPost("https://backend.example/channelcenter/v1.0/qrcodeScene/create", token, body);
    }

    // 推荐-查询我的二维码列表
    public String getMyQRCodeList(String body, String token) {
        return HttpGet("https://backend.example/channelcenter/v1.0/qrcodeScene/listQr4App?" + body, token);
    }

    // 修改二维码的基本信息
    public String modifyQRCodeInfo(String body, String token) {
        return HttpPost("https://backend.example/channelcenter/v1.0/qrcodeScene/update", token, body);
    }

    // 二维码回收列表
    public String qrcodeRecycleList(String body, String token) {
        return HttpGet("https://backend.example/channelcenter/v1.0/qrcodeScene/listDelNotRecycleQr?" + body, token);
    }

    // 使用商品创建二维码
    public String createQRCodeBySuperProduct(String body, String token) {
        return HttpPost("https://backend.example/channelcenter/v1.0/qrcodeScene/createAndOnShelve", token, body);
    }

    // 作者根据状态查询直播信息
    public String getLiveListByStatus(String body, String token) {
        return HttpGet("https://backend.example/liveapp/v1.0/live/getCourseListByState?" + body, token);
    }

    // 查询平台渠道信息
    public String getPlatformList(String token) {
        // Token GET whose only input is the header; the trailing ? adds an empty query.
        return HttpGet("https://backend.example/usercenter/v1.0/channel/getByAdviser?", token);
    }

    // 查询职业标签列表
    public String getProfessionTabelList(String token) {
        return HttpGet("https://backend.example/labelcenter/v1.0/label/labelGroupList?", token);
    }

    // 创建直播
    public String createLiveApp(String body, String token) {
        return HttpPost("https://backend.example/liveapp/v1.0/live/createLiveApp", token, body);
    }

    // 增加课程参数
    public String addLiveCourseList(String body, String token) {
        return HttpPost("https://backend.example/liveapp/v1.0/live/addCourseList", token, body);
    }

    // 直播编辑
    public String updateLiveInfo(String body, String token) {
        return HttpPost("https://backend.example/liveapp/v1.0/live/updateLive", token, body);
    }

    // 查询应用基础信息
    public String getAppMallBase(String body, String token) {
        return HttpGet("https://backend.example/appcenter/v1.0/app/getBaseById?" + body, token);
    }

    // 获取应用商城分类
    public String appMallClassify(String token) {
        // The query is fixed at isFree=0 inside the URL; only the token changes between calls.
        return HttpGet("https://backend.example/appcenter/v1.0/appType/listByPartyId?isFree=0", token);
    }

    // 根据应用分类获取应用商城列表
    public String appMallListByClassify(String body, String token) {
        return HttpGet("https://backend.example/appcenter/v1.0/app/listByType4Adviser?" + body, token);
    }

    // 应用商城的详情
    public String getAppMallDetail(String body, String token) {
        return HttpGet("https://backend.example/appcenter/v1.0/app/getDetailById4Adviser?" + body, token);
    }

    // 提交应用审核
    public String submitAppMallAdudit(String body, String token) {
        // Token POST; which action is taken depends entirely on what the caller puts in body.
        return HttpPost("https://backend.example/appcenter/v1.0/app/submitOrRetractAudit", token, body);
    }

    // 设置自建应用的状态
    public String submitAppMallSelfAdudit(String body, String token) {
        return HttpPost("https://backend.example/appcenter/v1.0/app/setupAudit4Adviser", token, body);
    }

    // 作者提现记录
    public String getCashRecord(String body, String token) {
        return HttpGet("https://backend.example/settlementcenter/v1.0/record/getWithDrawList?" + body, token);
    }

    // 作者提交意见反馈接口
    public String pushFeedback(String body, String token) {
        return HttpPost("https://backend.example/feedback/v1.0/feedBack/addFeedBackOnPCloud", token, body);
    }

    // 意见反馈记录接口
    public String getFeedbackRecord(String body, String token) {
        return HttpGet("https://backend.example/feedback/v1.0/feedBack/getList?" + body, token);
    }

    // 直播分享接口
    public String pushLiveShare(String body, String token) {
        return HttpPost("https://backend.example/liveapp/v1.0/courseShare/share", token, body);
    }

    // 私信 分页列表信息
    public String pullLiveChat(String body, String token) {
        return HttpGet("https://backend.example/liveapp/v1.0/privateChat/getListForAdviser?" + body, token);
    }

    // 获取作者信息接口
    public String getMineInfo(String token) {
        return HttpGet("https://backend.example/usercenter/v1.0/user/getWechatToken", token);
    }

    // 获取待审核课程列表
    public String pullLiveInfo(String body, String token) {
        return HttpGet("https://backend.example/liveapp/v1.0/live/getCoursesWaitAudit?" + body, token);
    }

    // 更新应用信息
    public String pushAppInfo(String body, String token) {
        // Token POST carrying the updated fields in body.
        return HttpPost("https://backend.example/appcenter/v1.0/app/update", token, body);
    }

    // 修改课程信息
    public String updateLiveCuorse(String body, String token) {
        return HttpPost("https://backend.example/liveapp/v1.0/live/updateCourse", token, body);
    }

    // 创建课程信息
    public String addLiveCuorse(String body, String token) {
        return HttpPost("https://backend.example/liveapp/v1.0/live/addCourse", token, body);
    }

    // 获取未完善的图书列表
    public String getTempMakeBookInfo(String body, String token) {
        return HttpGet("https://backend.example/channelcenter/v1.0/qrcodeScene/getQrcodeAndMessage?" + body, token);
    }

    // 点击图书进行提交
    public String makebookTitleChange(String body, String token) {
        return HttpPost("https://backend.example/channelcenter/v1.0/message/updateTitle", token, body);
    }
    // 应用标题提交
    public String makebookTitleAppChange(String body, String token) {
        return HttpPost("https://backend.example/appcenter/v1.0/app/updateTitle", token, body);
    }


    // 查询辅助模板
    public String makebookQrcode(String body, String token) {
        return HttpGet("https://backend.example/appcenter/v1.0/assistTemplet/getById?" + body, token);
    }


    // 获取默认书籍
    public String defaultBook(String body, String token) {
        return HttpGet("https://backend.example/book/v1.0/bookAdviser/getDefaultBook?" + body, token);
    }

    // 客户列表和客户筛选
    public String readerList(String body, String token) {
        return HttpGet("https://backend.example/readercenter/v1.0/customer/getCustomerListInAdviser?" + body, token);
    }

    // 修改作者基本信息
    public String pushBasicInfo(String body, String token) {
        return HttpPost("https://backend.example/usercenter/v1.0/adviser/modify", token, body);
    }

    // 资源中心 查询作者已添加的资源列表
    public String resourceList(String body, String token) {
        return HttpGet("https://backend.example/contentcenter/v1.0/resource/listPage4Adviser?" + body, token);
    }
    // 新增资源接口
    public String resourceInsert(String body, String token) {
        return HttpPost("https://backend.example/contentcenter/v1.0/resource/insert", token, body);
    }

    // 转码为MP3
    public String transcodeToMP3(String body, String token) {
        // body is placed after fileUrl= without encoding, so a file URL containing & or ? must be
        // encoded by the caller, or it splits into extra parameters.
        return HttpGet("https://backend.example/convert/v1.0/transcode/toMp3?fileUrl=" + body, token);
    }

    // 获取待回答问答列表
    public String auditQaList(String body, String token) {
        return HttpGet("https://backend.example/resourcecenter/v1.0/qaProduct/getAdvisorAudit4App?" + body, token);
    }

    // 获取待审核书签列表
    public String auditCardList(String body, String token) {
        return HttpGet("https://backend.example/bookcard/v1.0/card/listWaitAuditCard4Adviser?" + body, token);
    }

    // 审核书签
    public String auditCard(String body, String token) {
        // Token POST; the decision being submitted travels in body.
        return HttpPost("https://backend.example/bookcard/v1.0/card/auditCard", token, body);
    }

    // 删除书签
    public String deleteCard(String body, String token) {
        return HttpGet("https://backend.example/bookcard/v1.0/card/deleteCard?" + body, token);
    }
    // 获取待审核评论列表
    public String auditCommentList(String body, String token) {
        return HttpGet("https://backend.example/bookcard/v1.0/card/listWaitAuditComment?" + body, token);
    }

    // 是否是默认微信
    public String getDefaultWechat(String body, String token) {
        return HttpGet("https://backend.example/usercenter/v1.0/user/getDefaultWechatUserForApp", token);
    }

    // 查询该用户关联的默认微信和当前微信
    public String getWhenWechat(String body, String token) {
        return HttpGet("https://backend.example/readercenter/v1.0/wechatUser/getCurrentWechatUser?" + body, token);
    }

    // 作者认证 保存认证信息接口
    public String saveCertificationCard(String body, String token) {
        return HttpPost("https://backend.example/usercenter/v1.0/authenticate/saveCredentials", token, body);
    }

    // 旺财选美 获取待审核选手列表
    public String auditVoteAppList(String body, String token) {
        return HttpGet("https://backend.example/voteapp/v1.0/vote/getAllUncheckedList?" + body, token);
    }

    // 旺财选美 获取改选美下的所有选手，过滤审核状态
    public String auditVoteEnterList(String body, String token) {
        return HttpGet("https://backend.example/voteapp/v1.0/vote/optionList?" + body, token);
    }

    // 旺财选美 提交参赛者审核结果
    public String auditVoteEnter(String body, String token) {
        return HttpPost("https://backend.example/voteapp/v1.0/vote/updateCheckState", token, body);
    }

    // 作者旺财选美，批量通过选手参赛申请信息
    public String AuditBatchVoteEnter(String body, String token) {
        return HttpPost("https://backend.example/voteapp/v1.0/vote/updateCheckStateValTokenForList", token, body);
    }
    // 作者修改密码接口
    public String ChangePwd(String body, String token) {
        // Token POST. The response string is returned as is, so success or failure must be read
        // from its content, or from its being empty when the request itself failed.
        return HttpPost("https://backend.example/usercenter/v1.0/user/updateUserPwd", token, body);
    }

    // 获取待回复的被举报解说列表
    public String auditTip(String body, String token) {
        return HttpGet("https://backend.example/bookcard/v1.0/cardComment/getReportComment?" + body, token);
    }

    // 获取待审核项tab名称接口
    public String auditTab(String body, String token) {
        return HttpGet("https://backend.example/comment/v1.0/appComment/getNoAuditDetail4Adviser", token);
    }

    // 回答问答列表问题
    public String answerQa(String body, String token) {
        return HttpPost("https://backend.example/resourcecenter/v1.0/qaProduct/addAnswer4App", token, body);
    }

    // 课程表分页查询
    public String timeTableList(String body, String token) {
        // This query is sent as a token POST, so its criteria go in the request body rather than
        // in the URL.
        return HttpPost("https://backend.example/liveapp/v1.0/timetable/getCourseTableByApp", token, body);
    }

    // 查询课程表详细信息
    public String appTimeTabe(String body, String token) {
        return HttpGet("https://backend.example/liveapp/v1.0/timetable/getCourseTableInfoByApp?" + body, token);
    }

    // 获取可添加的课程信息列表
    public String appTimeTablAdd(String body, String token) {
        return HttpGet("https://backend.example/liveapp/v1.0/course/getCanAddCourseByApp?" + body, token);
    }

    // 更新课程表参数
    public String appTimetableChange(String body, String token) {
        return HttpPost("https://backend.example/liveapp/v1.0/timetable/modifyTimetable", token, body);
    }

    // 查询作者是否已经认证
    public String validateAuthorCertification(String body, String token) {
        return HttpGet("https://backend.example/usercenter/v1.0/authenticate/isAuthenticating", token);
    }

    // 通过微信获取access_token
    public String access_TokenByWX(String body) {
        // Calls WeChat's OAuth endpoint through the untokened GET, so no backend token header is
        // sent. body must be the complete, already encoded query string.
        return HttpGet("https://api.weixin.qq.com/sns/oauth2/access_token?" + body);
    }

    // 通过微信获取refresh_token
    public String refresh_TokenByWX(String body) {
        // Same untokened GET as access_TokenByWX, against the refresh endpoint.
        return HttpGet("https://api.weixin.qq.com/sns/oauth2/refresh_token?" + body);
    }

    /**
     * Makes no request itself. It returns an OkHttpUtils string-POST builder with the JSON media
     * type preset, and the caller supplies the URL, content and execution.
     */
    public PostStringBuilder okhttpPostString(){
        return OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"));
    }

    // 获取合作讲师基本信息接口
    public String getLecturerInfo(String token) {
        // Token GET with no parameters beyond the header.
        return HttpGet("https://backend.example/liveapp/v1.0/lecturer/getInfo4Lecturer?",token);
    }

    // 合作讲师根据直播分页查询课程列表
    public String getCourseListByLecturer(String body, String token) {
        return HttpGet("https://backend.example/liveapp/v1.0/course/getCourse4LecturerNew?" + body, token);
    }

    // 合作讲师查询直播详情
    public String getCourseLiveDetail(String courseId, String token) {
        // courseId is appended as the value of courseId= without encoding.
        return HttpGet("https://backend.example/liveapp/v1.0/course/getLive4App?courseId=" + courseId, token);
    }
    // 合作讲师布置作业
    public String postHomeWorkByLecturer(String body, String token) {
        // Token POST; the argument order is reversed for the core method, as in the other POST
        // wrappers.
        return HttpPost("https://backend.example/liveapp/v1.0/course/assignHomeWork", token,body);
    }

    // 合作讲师添加作业
    public String postHomeWorkByLecturerNoCircle(String body, String token) {
        return HttpPost("https://backend.example/liveapp/v1.0/course/addHomework", token,body);
    }

    // 作者获取作业接口
    public String getHomeWorkByLecturer(String body, String token) {
        // body becomes the courseId value directly, so callers pass just the id rather than a
        // key=value pair.
        return HttpGet("https://backend.example/liveapp/v1.0/course/getHomework?courseId=" + body, token);
    }

    // 修改作业接口
    public String modifyHomeWorkByLecturer(String body, String token) {
        return HttpGet("https://backend.example/liveapp/v1.0/course/modifyHomework" + body, token);
    }

    // 合作讲师根据直播状态查询课程列表
    public String getCourseListByState(String body, String token) {
        // Token GET like the other list queries. The result is empty whenever the request or the
        // read fails, so callers must treat an empty string as a failure rather than as an empty
        // list.
        return HttpGet("https://backend.example/liveapp/v1.0/course/getCourseListByState?" + body, token);
    }

}
