/*
 * Lists video file names kept in one folder on external storage, each row showing a thumbnail
 * decoded from the file, the name, and share and delete buttons. At every bind, the adapter
 * installs a listener on the view holder. The holder forwards its button and name clicks to that
 * listener, which picks the action by view id: share through a chooser, delete the file and its
 * row, or show the name and open the video in a viewer. Activities and toasts use the holder's
 * static context, which each newly created holder overwrites.
 */
package yuth.photo.easy.video.cutter.amblem.inc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import yuth.photo.easy.video.cutter.amblem.inc.R;
import yuth.photo.easy.video.cutter.amblem.inc.util.CommonMethods;

public class FoldersAudioRecyclerAdapter extends RecyclerView.Adapter<FoldersAudioRecyclerAdapter.FoldersAudioViewHolder> {
    /**
     * Holds bare file names relative to FILE_PATH, not full paths. The constructor swaps in the
     * caller's list reference, so removeItem also shrinks the caller's list.
     */
    private ArrayList<String> VideoValues = new ArrayList<>();

    String MiME_TYPE = "video/mp4";
    /**
     * Ends with "/" so a list entry can be appended directly, e.g. "clip.mp4" gives ".../Yuth Video
     * Cutter/clip.mp4", the folder that MyFileActivity lists.
     */
    String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Yuth Video Cutter/";

    public FoldersAudioRecyclerAdapter(ArrayList<String> VideoValues) {
        this.VideoValues = VideoValues;
    }


    @Override
    public FoldersAudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        return new FoldersAudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FoldersAudioViewHolder foldersAudioViewHolder, int position) {

        // Decodes a thumbnail synchronously on every bind. If decoding returns null, the ImageView
        // is cleared.
        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(FILE_PATH+VideoValues.get(position), MediaStore.Images.Thumbnails.MINI_KIND);
        if (bmThumbnail != null) {
            foldersAudioViewHolder.video_thumbnail.setImageBitmap(bmThumbnail);
        } else {
            foldersAudioViewHolder.video_thumbnail.setImageDrawable(null);
        }
        foldersAudioViewHolder.videonameLBL.setText(VideoValues.get(position));

        // A fresh listener replaces the old one on each bind. Its position parameter hides the
        // bind position and comes from getAdapterPosition at click time, so it still points at the
        // right name after earlier rows are removed.
        foldersAudioViewHolder.setClickListener(new FoldersAudioViewHolder.ClickListener() {
            @Override
            public void onClick(View v, int position, boolean isLongClick) {
                if (v.getId() == R.id.share_button) {
                    if (!isLongClick) {
                        File newFile = new File(FILE_PATH + VideoValues.get(position));
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("video/*");
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Title");
                        i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(newFile));
                        FoldersAudioViewHolder.context.startActivity(Intent.createChooser(i, "share:"));
                    }

                } else if (v.getId() == R.id.delete_button) {
                    if (!isLongClick) {
                        // Only the no-long-click case acts; deleteVideo removes both the file and
                        // the row.
                        deleteVideo(position, FoldersAudioViewHolder.context);
                    }

                } else if (v.getId() == R.id.video_name) {
                    if (!isLongClick) {
                        Toast.makeText(FoldersAudioViewHolder.context, VideoValues.get(position), Toast.LENGTH_SHORT).show();
                        String videoFilePath = FILE_PATH + VideoValues.get(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(videoFilePath)), MiME_TYPE);
                        FoldersAudioViewHolder.context.startActivity(intent);
                    }
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return VideoValues.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Registers itself as the click listener for the three child views and passes each click, with
     * the holder's current adapter position, to whatever ClickListener the adapter last set.
     */
    public static class FoldersAudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView videonameLBL;
        ImageView shareButton, deleteButton, video_thumbnail;

        /**
         * One static field is shared by all holders and points at the context of the most recently
         * created holder's view. The adapter's click code reads it to start activities and show
         * toasts.
         */
        public static Context context;
        public ClickListener clickListener;

        FoldersAudioViewHolder(View view) {
            super(view);
            shareButton = (ImageView) view.findViewById(R.id.share_button);
            deleteButton = (ImageView) view.findViewById(R.id.delete_button);
            videonameLBL = (TextView) view.findViewById(R.id.video_name);
            video_thumbnail = (ImageView) view.findViewById(R.id.video_photo);

            context = view.getContext();

            shareButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            videonameLBL.setOnClickListener(this);
        }

        public interface ClickListener {
            void onClick(View view, int position, boolean isLongClick);
        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void onClick(View view) {
            // Reaches clickListener without a null check, so it relies on onBindViewHolder having
            // set a listener before any click.
            clickListener.onClick(view, getAdapterPosition(), false);
        }

        public boolean onLongClick(View view) {
            clickListener.onClick(view, getAdapterPosition(), true);
            return true;
        }

    }


    /**
     * Builds the path from the name before removeItem runs, because after removal the same
     * position names the next file. The file is then deleted, the row is removed, and the media
     * scanner is asked to rescan the path so MediaStore can drop its entry.
     */
    public void deleteVideo(int position, Context context) {
        Log.d("FoldersAdapter","deleteVideo " + FILE_PATH + VideoValues.get(position));
        final File targetLocationFolder = new File(FILE_PATH + VideoValues.get(position));
        if (!targetLocationFolder.exists()) {
            targetLocationFolder.mkdirs();
        }
        CommonMethods.deleteFile(new File(FILE_PATH + VideoValues.get(position)));
        removeItem(position);

        Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
        MediaScannerConnection.scanFile(context, new String[]{targetLocationFolder.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * notifyItemRemoved shifts every later row up by one without rebinding the whole list. For
     * example, removing position 1 from [a, b, c] leaves [a, c] with c now at 1.
     */
    public void removeItem(int position) {
        VideoValues.remove(position);
        notifyItemRemoved(position);

    }

}
