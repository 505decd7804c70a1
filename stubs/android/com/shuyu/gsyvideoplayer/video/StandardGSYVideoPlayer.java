// Stands in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: a plain video
// view with a title, back and full-screen buttons and a cover, which plays its URL through the
// PlayerFactory's core when tapped or asked for full screen, on its own surface once that exists.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import java.io.File;
import java.util.Map;

/**
 * Stacks a black TextureView, a cover layer, a title and two plain coloured squares for the back
 * and full-screen buttons. Tapping the cover hides it and plays the URL through a new core from
 * PlayerFactory. Any earlier core is released first, and the current one is released when the view
 * leaves its window.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    protected final TextureView textureView;
    protected final FrameLayout thumbImageViewLayout;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private String url;
    private IPlayerManager player;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (player != null) {
                    player.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        thumbImageViewLayout = new FrameLayout(context);
        addView(thumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = button(context, Color.LTGRAY, Gravity.TOP | Gravity.LEFT);
        fullscreenButton = button(context, Color.WHITE, Gravity.BOTTOM | Gravity.RIGHT);
        thumbImageViewLayout.setOnClickListener(v -> startPlayLogic());
    }

    private ImageView button(Context context, int color, int gravity) {
        ImageView button = new ImageView(context);
        button.setBackgroundColor(color);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(size, size, gravity));
        return button;
    }

    /**
     * Only the URL and title are kept. The cache flag, cache path and header map are ignored,
     * whereas GSYVideoPlayer uses them to cache the video and to send the headers with the
     * request.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        titleTextView.setText(title);
        return true;
    }

    /** Shows the view under the video until it plays. */
    public void setThumbImageView(View view) {
        thumbImageViewLayout.removeAllViews();
        thumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        thumbImageViewLayout.setVisibility(GONE);
        if (player != null) {
            player.release();
        }
        player = PlayerFactory.getPlayManager();
        // Plays at once; without a texture yet, the surface is handed on when it comes.
        SurfaceTexture texture = textureView.getSurfaceTexture();
        player.play(getContext(), url, texture == null ? null : new Surface(texture));
    }

    /** The stand-in has no full-screen window: it plays in place. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        startPlayLogic();
        return this;
    }

    /** The options below are for the real player's list and full-screen modes, which the stand-in lacks. */
    public void setPlayTag(String playTag) {
    }

    public void setPlayPosition(int playPosition) {
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
