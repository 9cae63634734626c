/*
 * Builds the jersey picker, with one entry for each JerseyInfo from the host activity showing the
 * front jersey image and the first word of its name. Tapping an entry moves the highlight to it
 * and shows the loading layout. It then gives the host activity the back jersey image and id, the
 * jersey's font color (as both the text color and the default color) and the entry's index. When
 * the view is built, the child at the index the activity reports as selected is highlighted, so
 * the stored index and the child position must agree. The host must be a JerseyActivityNew.
 */
package com.pelberel.worldcupjersey.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.pelberel.worldcupjersey.JerseyActivityNew;
import com.pelberel.worldcupjersey.R;
import com.pelberel.worldcupjersey.helper.JerseyInfo;

import java.util.ArrayList;

public class SettingsJerseyFragment extends Fragment {

    /**
     * Created in onCreate, before onCreateView calls prepareJersey, which needs it.
     */
    AQuery aQuery;
    LinearLayout containerview;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v  = LayoutInflater.from(getActivity()).inflate(R.layout.settings_jersey_background_fragment, null);
        TextView settingTitle = (TextView) v.findViewById(R.id.settingTitle);
        settingTitle.setText("Choose Jersey");
        containerview = (LinearLayout) v.findViewById(R.id.container);
        prepareJersey();

        return v;
    }

    public void prepareJersey(){

        try {
            // All the work runs inside one try. Any exception ends the method silently, keeping
            // the entries added so far and setting no highlight.
            ArrayList<JerseyInfo> jerseyList = ((JerseyActivityNew)getActivity()).getJerseyList();
            for (int i = 0; i  < jerseyList.size();i++){
                final JerseyInfo info = jerseyList.get(i);
                View v  = LayoutInflater.from(getActivity()).inflate(R.layout.image_item_layout, null);
                final ImageView imageView = (ImageView) v.findViewById(R.id.image);
                final TextView title  = (TextView) v.findViewById(R.id.title);
                title.setVisibility(View.GONE);
                // Overriding callback means this code sets the bitmap itself; it also switches to
                // FIT_XY once the image arrives.
                aQuery.id(imageView).image(info.front_jersey, true, true, 0, 0, new BitmapAjaxCallback() {
                    @Override
                    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        imageView.setImageBitmap(bm);
                        Log.i("url", "url: " + url);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });

                // Only the first space-separated word is shown, so a name of "Home Kit" shows
                // "Home", and an empty name shows an empty title.
                title.setText(info.name.split(" ")[0]);
                title.setVisibility(View.VISIBLE);
                // The tag is the loop index, which matches the child position because this method
                // adds no other children. A click stores it as the selected jersey.
                v.setTag(i);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears every highlight and then marks this one. The font color goes to
                        // the activity both as the current text color and as the default color,
                        // which the text color picker places first.
                        deselectJersey();
                        imageView.setBackgroundResource(R.drawable.image_bg);
                        ((JerseyActivityNew)getActivity()).showLoadingLayout();
                        ((JerseyActivityNew) getActivity()).setJersey(info.back_jersey, info.id);
                        ((JerseyActivityNew) getActivity()).setJerseyTextColor(info.font_color_code);
                        ((JerseyActivityNew) getActivity()).setDefaultColor(info.font_color_code);
                        ((JerseyActivityNew) getActivity()).setSelectedJersey((Integer) view.getTag());
                    }
                });
                containerview.addView(v);
            }

            // Restores the highlight for the index the activity holds. An index past the last
            // child makes getChildAt return null, and the exception this causes on the next line
            // is absorbed by the catch.
            View v = containerview.getChildAt(((JerseyActivityNew)getActivity()).getSelectedJersey());
            ImageView imageView = (ImageView) v.findViewById(R.id.image);
            imageView.setBackgroundResource(R.drawable.image_bg);

        }catch (Exception e){}

    }


    public void deselectJersey(){

        for (int i = 0; i < containerview.getChildCount(); i++){

            View v = containerview.getChildAt(i);
            ImageView imageView = (ImageView) v.findViewById(R.id.image);
            // Transparent replaces the image_bg drawable, which clears the highlight.
            imageView.setBackgroundColor(Color.TRANSPARENT);

        }
    }
}
