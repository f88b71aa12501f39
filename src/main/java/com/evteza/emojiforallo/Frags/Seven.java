/*
 * Shows a grid of sticker images from a fixed remote folder. Tapping one saves it to the public
 * Pictures directory and opens PushaT with the local copy. onCreateView fills the URL list on a
 * worker thread and binds the grid to an adapter that reads that list by index. Each row's text
 * label stores its URL, and the click handler hands that text to a DownloadFileFromURL task. The
 * task shows a loading dialog the user cannot dismiss, streams the bytes to a file in the
 * background, and on completion closes the dialog and starts PushaT only if a path was returned.
 */
package com.evteza.emojiforallo.Frags;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteza.emojiforallo.Publisher.PushaT;
import com.evteza.emojiforallo.R;
import com.roger.catloadinglibrary.CatLoadingView;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Seven extends Fragment {
    GridView gridView;
    /**
     * Remote image URLs, one per grid position.
     */
    ArrayList<String> paths;
    String positioned;
    /**
     * Base name of the latest download; set in the background step and used by onPostExecute for
     * the name extra.
     */
    String fileName;
    File dirs;
    /**
     * Loading dialog shared by all downloads started from this view.
     */
    CatLoadingView mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.emoji, null);
        paths=new ArrayList<String>();
        mView=new CatLoadingView();
        // Generates the URLs on a separate thread; getCount reads paths.size() on each call, so
        // the cell count tracks what has been added so far.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // i goes from 1 to 266, producing 266 URLs; for example, i = 20 gives
                // ".../stickers/k20.png".
                for(int i =1;i<267;i++){
                    String name="k"+i;
                    String urls="https://images.example/stickers/"+name+".png";
                    paths.add(urls);
                }

            }
        }).start();



        gridView = v.findViewById(R.id.gridview1);


        gridView.setAdapter(new ImageAdapter(getActivity()));

        return v;
    }
    /**
     * Each cell maps to paths by position; getItem and getItemId return constant placeholders.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context mContext;
        protected String names;


        public ImageAdapter(Context c) {
            mContext = c;

        }

        public int getCount() {
            return paths.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView,
                            ViewGroup parent) {

            View grid = convertView;

            // Inflates emoji_row only when the grid offers no recycled row; false defers attaching
            // to the GridView.
            if (grid== null) {
                grid = getActivity().getLayoutInflater().inflate(R.layout.emoji_row,
                        parent, false);

            }

            ImageView imageView = grid.findViewById(R.id.imageGrid);
            TextView texter=grid.findViewById(R.id.texter);


            // Picasso downloads and caches the image asynchronously, showing progress_animation
            // until done.
            Picasso.with(getActivity()).load(paths.get(position).toString()).placeholder(R.drawable.progress_animation).into(imageView);

            // Refreshing the label on each bind keeps recycled rows pointing at their current URL,
            // which the click handler reads back.
            texter.setText(paths.get(position));

            grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    TextView label = v.findViewById(R.id.texter);
                    String url = label.getText().toString();
                    new DownloadFileFromURL().execute(url);


                }
            });


            return grid;


        }


    }
    /**
     * Copies one image URL into Pictures and returns the absolute file path, or null on any error.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
            // Main-thread step; the dialog is non-cancelable, so only onPostExecute removes it.
            mView.setCancelable(false);
            mView.show(getActivity().getSupportFragmentManager(), "Please Wait");


        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            // Removes the fixed prefix and ".png"; ".../stickers/k20.png" yields "k20".
            String what=(f_url[0]).replace("https://images.example/stickers/","");
            fileName=what.replace(".png","");
            String file=fileName;
            try {
                String root = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath();
                System.out.println("Downloading");
                URL url = new URL((f_url[0]));

                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(
                        url.openStream(), 8192);
                // The file is written as <Pictures>/<base>.gif, e.g. ".../Pictures/k20.gif",
                // overwriting any file with that name.
                dirs=new File(root + "/"
                        + file + ".gif");
                OutputStream output = new FileOutputStream(
                        dirs);

                byte data[] = new byte[1024];

                long total = 0;
                // Moves data in 1024-byte chunks until read returns -1; each write uses count, as
                // the final chunk is usually partial.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return dirs.getAbsolutePath();

            } catch (Exception e) {
                // Any exception is only logged and the method returns null.
                Log.e("Error: ", e.toString());
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            mView.dismiss();
            // Null means no file was saved, so no activity starts.
            if (file_url == null) {
                return;
            }
            Intent pushS = new Intent(getActivity(), PushaT.class);
            // "url" is the local path of the saved .gif; "name" is built with ".png", e.g.
            // "k20.png".
            pushS.putExtra("url", file_url);
            pushS.putExtra("name", fileName + ".png");
            startActivity(pushS);

        }

    }
}
