/*
 * Binds MediaStore video rows to list items, each showing a rounded thumbnail, a title view and
 * delete controls. For each row, the Video.Thumbnails table is queried by the video's _ID. If a
 * thumbnail row exists, its file is loaded through Universal Image Loader and rounded when done;
 * otherwise a thumbnail is decoded straight from the video file. Each item view is tagged with its
 * cursor position, and click handlers use that tag to move the shared cursor back to their row
 * before reading the file path. A row tap opens EditVideoActivity with that path, and the delete
 * controls ask for confirmation before deleting the file and rescanning it.
 */
package yuth.photo.easy.video.cutter.amblem.inc.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import yuth.photo.easy.video.cutter.amblem.inc.EditVideoActivity;
import yuth.photo.easy.video.cutter.amblem.inc.R;

public final class VideoCursorAdapter extends ResourceCursorAdapter {

    ImageLoader imageLoader;
    /**
     * Static, so every instance shares the context from the most recently constructed adapter.
     * bindView and the click handlers use it for the content resolver, dialogs and starting
     * activities.
     */
    static Context ctx;

    public VideoCursorAdapter(Context context, int layout, Cursor c, ImageLoader imageloader) {
        super(context, layout, c);
        ctx = context;
        imageLoader = imageloader;
    }

    /**
     * Crops to a square whose side is the shorter edge and rounds its corners with radius pixels.
     * For a 320x240 bitmap, diameter is 240, and the output is 240x240 holding the top-left
     * 240x240 region of the source. The rounded rectangle is drawn first, then the source is drawn
     * with SRC_IN, which keeps source pixels only where that shape is opaque.
     */
    public static Bitmap getRoundedBitmap (Bitmap bitmap, int pixels) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int diameter = ( width > height ) ? height : width;

        Bitmap outputBitmap = Bitmap.createBitmap ( diameter, diameter, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas ( outputBitmap );

        Paint paint = new Paint ();
        Rect rect = new Rect ( 0, 0, diameter, diameter);
        RectF rectF = new RectF ( rect );

        paint.setAntiAlias ( true );
        // Clears the new bitmap to fully transparent, so the area outside the rounded corners
        // stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode ( new PorterDuffXfermode ( PorterDuff.Mode.SRC_IN ) );
        canvas.drawBitmap ( bitmap, rect, rect, paint );

        return outputBitmap;
    }

    /**
     * Throws IllegalArgumentException if the cursor lacks the column, instead of returning -1 as
     * getColumnIndex does.
     */
    private String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }



    @Override
    public void bindView (final View view, final Context context, final Cursor cursor) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.ivVideoThumb);

        TextView title       = (TextView) view.findViewById(R.id.tvVideoTitle);

        ContentResolver crThumb = ctx.getContentResolver();
        Uri uri = MediaStore.Video.Thumbnails.getContentUri("external");
        String selection = MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";
        String[] image_projection = new String[]{
                MediaStore.Video.Thumbnails.VIDEO_ID ,
                MediaStore.Video.Thumbnails._ID,
                MediaStore.Video.Thumbnails.KIND,
                MediaStore.Video.Thumbnails.DATA};

        // Matches thumbnails to this video by its MediaStore _ID, passed as a string selection
        // argument.
        String[] selectionArgs = new String[]{"" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID))};
        Cursor c = crThumb.query(uri, image_projection, selection, selectionArgs, null);
        if (c.getCount() > 0) {
            c.moveToFirst();

            imageLoader.displayImage(Uri.parse("file://" + c.getString(c.getColumnIndex(MediaStore.Video.Thumbnails.DATA))).toString(),
                    imageView,
                    new DisplayImageOptions.Builder()
                            .showStubImage(R.color.trans)
                            .showImageForEmptyUri(R.color.trans)
                            .cacheInMemory()
                            .cacheOnDisc()
                            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .delayBeforeLoading(100)
                            .displayer(new SimpleBitmapDisplayer())
                            .build(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                // Replaces the square bitmap that SimpleBitmapDisplayer has just
                                // shown with a copy that has 10-pixel rounded corners.
                                imageView.setImageBitmap(getRoundedBitmap(loadedImage, 10));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        } else {

            // No stored thumbnail exists, so one is decoded from the video file. Images.Media.DATA
            // and Video.Media.DATA name the same "_data" column. A recycled view drops the load and
            // image of its earlier row first.
            imageLoader.cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
            Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(getString(cursor, MediaStore.Images.Media.DATA), MediaStore.Images.Thumbnails.MINI_KIND);
            if (bmThumbnail != null) {
                imageView.setImageBitmap(getRoundedBitmap(bmThumbnail, 10));
            }
        }
        // Closes the thumbnail query in both branches, after its DATA value has been read.
        c.close();
        // Stores the cursor position as an Integer tag. The click handlers below run later, after
        // the shared cursor has moved to other rows, so they parse this tag to move back.
        view.setTag(cursor.getPosition());
        final LinearLayout llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
        llDelete.setTag(cursor.getPosition());
        // This delete area is hidden on every bind, so its listener fires only if other code makes
        // it visible.
        llDelete.setVisibility(View.GONE);
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // The handler's view is the clicked llDelete, whose tag holds this
                            // row's position.
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                cursor.moveToPosition(Integer
                                        .parseInt(view.getTag()
                                                .toString()));
                                File file = new File(
                                        getString(
                                                cursor,
                                                MediaStore.Images.Media.DATA));
                                if (file.exists()) {
                                    // Deletes the file and asks the media scanner to rescan its
                                    // path; the cursor itself is not requeried here. If the file
                                    // is already gone, nothing happens.
                                    file.delete();
                                    MediaScannerConnection
                                            .scanFile(
                                                    ctx,
                                                    new String[]{file
                                                            .getAbsolutePath()},
                                                    null,
                                                    null);
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                        ctx);
                builder.setMessage("Are you sure?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        });
        final Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
        // Carries the row position like llDelete; its dialog handler does the same delete and also
        // shows a toast on success.
        btnDelete.setTag(cursor.getPosition());
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                cursor.moveToPosition(Integer
                                        .parseInt(view.getTag()
                                                .toString()));
                                File file = new File(
                                        getString(
                                                cursor,
                                                MediaStore.Images.Media.DATA));
                                if (file.exists()) {
                                    file.delete();
                                    MediaScannerConnection
                                            .scanFile(
                                                    ctx,
                                                    new String[]{file
                                                            .getAbsolutePath()},
                                                    null,
                                                    null);
                                    Toast.makeText(ctx,"Video Deleted Successfully",Toast.LENGTH_SHORT).show();

                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                        ctx);
                builder.setMessage("Are you sure?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the shared cursor back to this row from the tag before reading DATA, since
                // at click time the cursor may sit on any row.
                cursor.moveToPosition(Integer.parseInt(view.getTag().toString()));
                String path = getString(cursor, MediaStore.Video.Media.DATA);
                Intent i = new Intent(ctx,EditVideoActivity.class);
                i.putExtra("videopath", path);
                // Passes the file path, plus a flag marking that the editor was opened from this
                // list.
                i.putExtra("fromList",true);
                ctx.startActivity(i);
            }
        });
    }
}
