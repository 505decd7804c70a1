/*
 * Lists local files of one kind, picked by the "typeCode" argument, and lets the user play or
 * preview them while choosing. initData queries files by extension through ResourceUtils and binds
 * the cursor to a ChooseResourceListAdapter, which is also given this fragment. cliclItem reads
 * the clicked row's file path from the cursor. It then plays audio in one shared MediaPlayer,
 * opens VideoPlayActivity for video, or opens PhotoImgActivity for images. voicePostion tracks the
 * playing row: the player callbacks change it and redraw the list, getUpdateResource returns the
 * adapter's chosen paths, and onDestroyView frees the player.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.PhotoImgActivity;
import com.fendevik.module_old.ui.activity.VideoPlayActivity;
import com.fendevik.module_old.ui.adapter.ChooseResourceListAdapter;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import com.fendevik.module_old.utils.ResourceUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 *  选择本地各种类型的资源列表
 */
public class ChooseResourceListFragment extends LazyLoadFragment implements MediaPlayer
        .OnCompletionListener, MediaPlayer.OnPreparedListener {

    private ListView mCrList;
    private String typeCode;
    private ChooseResourceListAdapter listAdapter;
    /**
     * Created on the first audio play and then reused; released and set to null when a click stops
     * playback or the view is destroyed.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Row of the latest click; onPrepared copies it into voicePostion.
     */
    private int clickPosition;
    /**
     * Row whose audio is playing, or -1 for none; reset to -1 on completion, on a stop in
     * cliclItem and in onDestroyView.
     */
    public int voicePostion = -1;
    /**
     * True for a single click only, when the clicked row is the one playing, so that click stops
     * the audio without restarting it; cliclItem clears it at the end.
     */
    private boolean voiceEnd = false;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_choose_resource_list, null);
        mCrList = (ListView) view.findViewById(R.id.cr_list);
        mCrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                cliclItem(i);
            }
        });
        return view;
    }

    @Override
    public void initData() {

        // Each branch runs only for its exact code, so a code matching none of them, such as
        // "VIDEO" or "IMAGE", leaves listAdapter null. TEXT covers both .txt and .lrc, and WORD,
        // EXCEL and PPT each take the old and new extension.
        typeCode = getArguments().getString("typeCode");
        if (TextUtils.equals(typeCode, "AUDIO")){          // 音频
            Cursor audioCursor = ResourceUtils.getSpecificTypeOfFile(getContext(), new String[] {".mp3"});
            listAdapter = new ChooseResourceListAdapter(getContext(), audioCursor, this, typeCode);
            mCrList.setAdapter(listAdapter);
        }

        if (TextUtils.equals(typeCode, "PDF")){       // pdf类型
            Cursor pdfCursor = ResourceUtils.getSpecificTypeOfFile(getContext(), new
                    String[] {".pdf"});
            listAdapter = new ChooseResourceListAdapter(getContext(), pdfCursor, this, typeCode);
            mCrList.setAdapter(listAdapter);
        }

        if (TextUtils.equals(typeCode, "TEXT")){        // txt文本类型和歌词
            Cursor textCursor = ResourceUtils.getSpecificTypeOfFile(getContext(), new String[] {
                    ".txt", ".lrc"});
            listAdapter = new ChooseResourceListAdapter(getContext(), textCursor, this, typeCode);
            mCrList.setAdapter(listAdapter);
        }

        if (TextUtils.equals(typeCode, "WORD")){      // word类型
            Cursor wordCursor = ResourceUtils.getSpecificTypeOfFile(getContext(), new String[] {
                    ".doc", ".docx"});
            listAdapter = new ChooseResourceListAdapter(getContext(), wordCursor, this, typeCode);
            mCrList.setAdapter(listAdapter);
        }

        if (TextUtils.equals(typeCode, "EXCEL")){      // excel类型
            Cursor excelCursor = ResourceUtils.getSpecificTypeOfFile(getContext(), new String[] {
                    ".xls", ".xlsx"});
            listAdapter = new ChooseResourceListAdapter(getContext(), excelCursor, this, typeCode);
            mCrList.setAdapter(listAdapter);
        }

        if (TextUtils.equals(typeCode, "PPT")){     // ppt类型
            Cursor pptCursor = ResourceUtils.getSpecificTypeOfFile(getContext(), new String[] {
                    ".ppt", ".pptx"});
            listAdapter = new ChooseResourceListAdapter(getContext(), pptCursor, this, typeCode);
            mCrList.setAdapter(listAdapter);
        }

    }


    /**
     * 点击列表项，按资源类型播放或预览
     * @param position
     */
    public void cliclItem(int position){
        // Trace: row 3 is playing (voicePostion 3) and the user taps row 3. voiceEnd becomes true,
        // the block below stops and releases the player, and the AUDIO case skips clickPlayer, so
        // the tap works as a stop. Tapping row 5 instead stops row 3 and starts row 5.
        clickPosition = position;
        if (position == voicePostion)
            voiceEnd = true;
        // 获取到item点击的数据
        Cursor mCursor = (Cursor) listAdapter.getItem(position);
        // 读取文件路径
        String filePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns
                .DATA));
        // The path comes from the MediaStore DATA column of the cursor row at the clicked
        // position.
        final File file = new File(filePath);
        // Any audio still playing is stopped before the new click is handled, so only one track
        // plays at a time, and the list is redrawn so that row no longer shows as playing.
        if (voicePostion != -1 && mediaPlayer!=null&&mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            voicePostion = -1;
            listAdapter.notifyDataSetChanged();
        }
        // WORD, EXCEL and PPT have no case here, so a click on those rows does nothing beyond the
        // stop above.
        switch (typeCode) {
            // 音频
            case "AUDIO":
                if (!voiceEnd)
                    clickPlayer("voice", file.getAbsolutePath(),file.getName());
                break;
            // 视频
            case "VIDEO":
                clickPlayer("video", file.getAbsolutePath(),file.getName());
                break;
            // 图片
            case "IMAGE":
                Intent intent = new Intent(getContext(), PhotoImgActivity.class);
                ArrayList<String> imgUrlDatas = new ArrayList<>();
                imgUrlDatas.add(file.getAbsolutePath());
                intent.putExtra("fileUrls", imgUrlDatas);
                startActivity(intent);
                break;
            case "TEXT":
                // txt预览
                ToastUtil.showMsg(getContext(), "暂时不支持TXT预览");
                break;
            case "PDF":
                // pdf预览
                ToastUtil.showMsg(getContext(), "暂时不支持PDF预览");
                break;
        }
        // Cleared here so that the stop-only behaviour applies to one click only.
        voiceEnd = false;
    }

    /**
     * 播放音频或视频
     * @param viewUrl
     */
    public void clickPlayer(String type, final String viewUrl, String name) {
        // Only "voice" plays inside this fragment; any other type value is treated as video.
        if (type.equals("voice")) {
            if (viewUrl != null && !viewUrl.equals("")) {
                // The listeners are attached once, when the player is created, and stay with it
                // for every later track.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnPreparedListener(this);
                }
                try {
                    // reset returns a reused player to idle so a new data source can be set;
                    // prepare blocks until the player is ready, then start begins playback. On any
                    // of the caught exceptions the trace is printed and the click has no further
                    // effect.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(StringUtil.getInstance().translateFileUrl(viewUrl));
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showMsg(getContext(), "暂无音频资源");
            }
        } else {
            final VideoPlayEntity videoPlayEntity = new VideoPlayEntity();
            // The path goes through StringUtil.translateFileUrl, the same as the audio source, and
            // the file name becomes the title.
            videoPlayEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(viewUrl));
            videoPlayEntity.setTitle(name);
            Intent intent = new Intent();
            intent.setClass(getContext(), VideoPlayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPlayEntity", videoPlayEntity);
            startActivity(intent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The finished track no longer counts as playing; redrawing lets rows reflect
        // voicePostion.
        voicePostion = -1;
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The row clicked last becomes the playing row once the player reports it is prepared.
        voicePostion = clickPosition;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 拿到已经选择资源的地址集合
     * @return
     */
    public ArrayList<String> getUpdateResource(){
        // Null when initData bound no adapter because typeCode matched none of its branches.
        if(listAdapter!=null){
            return listAdapter.getChoosePath();
        }
        return null;
    }


    @Override
    public void onDestroyView() {
        // The player is stopped and released before the view goes away, so audio does not keep
        // playing with no list to show it.
        if (mediaPlayer!=null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            voicePostion = -1;
        }
        super.onDestroyView();
    }
}
