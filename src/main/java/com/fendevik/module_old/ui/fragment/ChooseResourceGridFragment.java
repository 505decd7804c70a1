/*
 * Shows local files of one type in a grid and previews the tapped one. initData reads typeCode
 * from the arguments and builds a cursor-backed adapter for IMAGE (.jpg, .png) or VIDEO (.mp4). A
 * tap reads the file path from the cursor's _data column and dispatches on typeCode: audio plays
 * in place through one reused MediaPlayer, text opens TextActivity, images open PhotoImgActivity,
 * video opens VideoPlayActivity, and PDF only shows a toast. voicePostion tracks the playing cell:
 * onPrepared sets it from clickPosition, and completion, a tap during playback or onDestroyView
 * clears it to -1.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.PhotoImgActivity;
import com.fendevik.module_old.ui.activity.TextActivity;
import com.fendevik.module_old.ui.activity.VideoPlayActivity;
import com.fendevik.module_old.ui.adapter.ChooseResourceGridAdapter;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import com.fendevik.module_old.utils.ResourceUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class ChooseResourceGridFragment extends LazyLoadFragment
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{

    private GridView mCrGrid;
    /**
     * Set from the "typeCode" argument in initData; cliclItem switches on it.
     */
    public String typeCode;
    private ChooseResourceGridAdapter gridAdapter;
    private MediaPlayer mediaPlayer;
    /**
     * Position of the last tap, kept so that onPrepared can mark that cell as playing.
     */
    private int clickPosition;
    /**
     * Grid position of the audio now playing, or -1 when nothing plays; the adapter is refreshed
     * whenever it changes.
     */
    private int voicePostion;


    @Override
    public View initView(LayoutInflater inflater) {
        View mRootView = inflater.inflate(R.layout.fragment_choose_resource_grid, null);
        mCrGrid = (GridView) mRootView.findViewById(R.id.cr_grid);
        mCrGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cliclItem(position);
            }
        });
        return mRootView;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // getArguments is used without a null check, so the fragment must be created with a
        // Bundle.
        typeCode = arguments.getString("typeCode");
        Cursor cursor = null;
        // Only IMAGE and VIDEO build an adapter. For any other type gridAdapter stays null, the
        // grid stays empty, and getUpdateResource returns null.
        if("IMAGE".equals(typeCode)) {
            cursor = ResourceUtils.getSpecificTypeOfFile(getContext(), new String[]{".jpg",".png"});
            gridAdapter = new ChooseResourceGridAdapter(getContext(), cursor,this);
            mCrGrid.setAdapter(gridAdapter);
        }
        if("VIDEO".equals(typeCode)) {
            cursor = ResourceUtils.getSpecificTypeOfFile(getContext(), new String[]{".mp4"});
            gridAdapter = new ChooseResourceGridAdapter(getContext(), cursor,this);
            mCrGrid.setAdapter(gridAdapter);
        }

    }

    /**
     * Returns the paths chosen in the adapter, or null when initData built no adapter for this
     * type.
     */
    public ArrayList<String> getUpdateResource() {
        if (gridAdapter != null) {
            return gridAdapter.getChoosePath();
        }
        return null;
    }

    public void cliclItem(int position) {
        //以某种方式显示文件preview
        clickPosition = position;
        // The adapter's item is read as a cursor, and its _data column gives the file path.
        Cursor item = (Cursor) gridAdapter.getItem(position);
        String dataPath = item.getString(item.getColumnIndex("_data"));
        File file = new File(dataPath);
        //判断是否在播放,如果播放先停止播放
        if(voicePostion != -1) {
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                voicePostion = -1;
                gridAdapter.notifyDataSetChanged();
            }
        }
        // typeCode is first mapped to 0–4, and an unknown type stays -1, so the tap does nothing.
        // For example, "TEXT" gives 1 and opens TextActivity.
        int code = -1;
        switch (typeCode) {
            case "AUDIO":
                code = 0;
                break;
            case "TEXT":
                code = 1;
                break;
            case "IMAGE":
                code = 2;
                break;
            case "PDF":
                code = 3;
                break;
            case "VIDEO":
                code = 4;
                break;
            default:
                break;
        }
        switch (code) {
            case 0:
                clickPlayer("voice", file.getAbsolutePath(), file.getName());
                break;
            case 1:
                // readLine drops line breaks, so a file with lines "a" and "b" reaches
                // TextActivity as "ab". Read errors are only logged.
                StringBuffer buffer = new StringBuffer();
                try {
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        buffer.append(line);
                    }
                    bufferedReader.close();
                    Intent intent = new Intent(getContext(), TextActivity.class);
                    intent.putExtra("text", buffer.toString());
                    startActivity(intent);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                Intent intent = new Intent(getContext(), PhotoImgActivity.class);
                ArrayList<String> list = new ArrayList<>();
                list.add(file.getAbsolutePath());
                // PhotoImgActivity gets a one-element list holding the tapped file.
                intent.putExtra("fileUrls", list);
                startActivity(intent);
                break;
            case 3:
                ToastUtil.showMsg(getContext(),"暂不支持该预览");
                break;
            case 4:
                clickPlayer("video", file.getAbsolutePath(), file.getName());
                break;
            default:
                break;

        }
    }


    public void clickPlayer(String type, String url, String videoTitle) {
        // Audio plays inside this fragment; any other type is handed to VideoPlayActivity.
        if (type.equals("voice")) {
            // 播放音频
            if (url == null || url.equals("")) {
                ToastUtil.showMsg(getContext(), "暂无音频资源");
                return;
            }
            // The player is created once and reused; reset clears the previous source before the
            // new one is set.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
            }
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(StringUtil.getInstance().translateFileUrl(url));
                // prepare blocks until the source is ready. Any failure here is only logged.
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
            // 跳到视频播放页面
            VideoPlayEntity videoPlayEntity = new VideoPlayEntity();
            videoPlayEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(url));
            videoPlayEntity.setTitle(videoTitle);
            Intent intent = new Intent();
            intent.setClass(getContext(), VideoPlayActivity.class);
            // CLEAR_TOP brings an existing VideoPlayActivity in the task forward by closing the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("VideoPlayEntity", videoPlayEntity);
            startActivity(intent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback ended: clear the marker and redraw the grid.
        voicePostion = -1;
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marks the cell tapped last as the one playing.
        voicePostion = clickPosition;
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // The player is stopped and released along with the view, and voicePostion is reset for a
        // later view.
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
