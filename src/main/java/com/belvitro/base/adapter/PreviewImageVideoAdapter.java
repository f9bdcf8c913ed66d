/*
 * Shows a mix of images and videos as ViewPager pages. A position listed in the video list makes
 * that entry a video page, and every other entry is an image. Video pages register their VideoView
 * by position in mMap. startVideo and pauseVideo, called from the page's tap handler or from
 * outside with a position, look the player up there. Pausing saves the playback offset in
 * mPlayPositionMap so a later start resumes from it. destroyItem and delete drop both entries for
 * a position.
 */
package com.belvitro.base.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.R;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewImageVideoAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private List<String> mList;
    private List<Integer> mVideoPositionList;
    private Context mContext;
    /**
     * Live players of the video pages that currently exist, keyed by pager position.
     */
    private Map<Integer, VideoView> mMap;
    /**
     * Last paused playback offset in milliseconds, keyed by pager position, filled only by
     * pauseVideo.
     */
    private Map<Integer, Integer> mPlayPositionMap;

    public PreviewImageVideoAdapter(Context context, List<String> list, List<Integer> videoList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mVideoPositionList = videoList;
        mMap = new HashMap<>();
        mPlayPositionMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.item_preview_image_video, container, false);
        String path = mList.get(position);
        if (TextUtils.isEmpty(path)) {
            return view;
        }
        ImageView imageView = view.findViewById(R.id.icon_iv);
        // Pauses any player already registered for this position, which saves its offset, before
        // the new page's player replaces it in mMap.
        pauseVideo(position);
        VideoView videoView = view.findViewById(R.id.video_view);
        ImageView videoCoverImg = view.findViewById(R.id.video_coverImg);
        ImageView videoPlayIv = view.findViewById(R.id.play_iv);
        // The play icon starts hidden: the current page plays right away below, and an offscreen
        // page is started by the activity's playOnly when it is selected.
        videoPlayIv.setVisibility(View.GONE);
        if (mVideoPositionList != null && mVideoPositionList.contains(position)) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoCoverImg.setVisibility(View.VISIBLE);
            // The cover frame is shown over the VideoView until the player is prepared, which
            // avoids a blank area while the video loads.
            ImageLoader.loadImage(mContext, StringUtils.getVideoCover(path), videoCoverImg);
            // Registering before the start call below is required, because startVideo finds the
            // player only through mMap.
            mMap.put(position, videoView);
            videoView.setVideoPath(ImageLoader.getUrl(path));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoCoverImg.setVisibility(View.GONE);
                }
            });
            // Starts playing on creation only when this is the current page, resuming from any
            // offset pauseVideo saved. An offscreen page waits for onPageSelected.
            if (!(container instanceof ViewPager) || ((ViewPager) container).getCurrentItem() == position) {
                startVideo(position);
            }
            // The play icon doubles as the paused flag. When it is visible a tap resumes and hides
            // it. Otherwise a tap pauses and shows it.
            view.setOnClickListener(v -> {
                if (videoPlayIv.getVisibility() == View.VISIBLE) {
                    startVideo(position);
                    videoPlayIv.setVisibility(View.GONE);
                } else {
                    pauseVideo(position);
                    videoPlayIv.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Image pages hide both video views, so a reused layout never shows a stale player or
            // cover.
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            videoCoverImg.setVisibility(View.GONE);
            ImageLoader.loadImage(mContext, path, imageView);
        }


        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object o) {
        container.removeView((View) o);
        // Dropping both entries makes later startVideo or pauseVideo calls for this position
        // no-ops. A recreated page starts from the beginning.
        mMap.remove(position);
        mPlayPositionMap.remove(position);
    }

    public void delete(int position) {
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mList.remove(position);
        // The maps are keyed by position, so this clears the deleted page's player and saved
        // offset. Pages are then rebuilt through POSITION_NONE.
        mMap.remove(position);
        mPlayPositionMap.remove(position);
        notifyDataSetChanged();
    }

    public void startVideo(int position) {
        VideoView videoView = mMap.get(position);
        if (videoView == null) {
            return;
        }
        // The isPlaying check keeps a repeated start from restarting or seeking a video that is
        // already running. For example, after a pause saved 12500 it seeks to 12500 ms and plays.
        // A saved 0 or no entry starts from the player's current point.
        if (!videoView.isPlaying()) {
            Logs.l("start video " + videoView.getAudioSessionId());
            Integer index = mPlayPositionMap.get(position);
            if (index != null && index > 0) {
                videoView.seekTo(index);
            }
            videoView.start();
        }
    }

    public void pauseVideo(int position) {
        VideoView videoView = mMap.get(position);
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            // The offset is read before pause so the stored value is where playback actually
            // stopped.
            int index = videoView.getCurrentPosition();
            videoView.pause();
            mPlayPositionMap.put(position, index);
            Logs.l("pause video " + index + " " + videoView.getAudioSessionId());
        } else {
            // Not prepared yet: this cancels the pending start, so it does not play once prepared.
            videoView.pause();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
