/*
 * Builds the logo picker: a first entry that removes the logo, then one entry for each LogoInfo
 * from the host activity. Tapping the remove entry clears all highlights and asks the activity to
 * hide the logo. Tapping a logo entry highlights it and passes its image string to setLogo. Unlike
 * the background and jersey pickers, choosing a logo does not show the loading layout. Nothing is
 * highlighted when the view is built, and the host must be a JerseyActivityNew.
 */
package com.pelberel.worldcupjersey.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.pelberel.worldcupjersey.JerseyActivityNew;
import com.pelberel.worldcupjersey.R;
import com.pelberel.worldcupjersey.helper.LogoInfo;

import java.util.ArrayList;

public class SettingsLogoFragment extends Fragment {

    /**
     * Created in onCreate so it exists before prepareLogos runs from onCreateView.
     */
    AQuery aQuery;
    /**
     * Parent of the remove entry and all logo entries; deselectLogo walks every child.
     */
    LinearLayout containerview;
    TextView title;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_background_settings, null);
        title = (TextView) v.findViewById(R.id.settingTitle);
        title.setText("Choose Official Graphic");
        containerview = (LinearLayout) v.findViewById(R.id.container);
        prepareLogos();
        return v;
    }

    public void prepareLogos(){


        // This entry comes from a different layout, but deselectLogo looks up R.id.image in
        // every child, so this layout needs that id too.
        View delview = LayoutInflater.from(getActivity()).inflate(R.layout.image_item_del_layout, null);

        delview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remove entry sets no highlight of its own, so after this tap no entry is
                // marked.
                deselectLogo();
                ((JerseyActivityNew)getActivity()).hideLogo();
            }
        });

        // The remove entry is child 0, and logos follow in list order.
        containerview.addView(delview);
        ArrayList<LogoInfo> logoList = ((JerseyActivityNew)getActivity()).getLogoList();
        for (final LogoInfo info : logoList){

            View v = LayoutInflater.from(getActivity()).inflate(R.layout.image_item_layout, null);
            final ImageView imageView = (ImageView)v.findViewById(R.id.image);
            TextView title = (TextView)v.findViewById(R.id.title);
            aQuery.id(imageView).image(info.image, true, true);
            // Logo entries show only the image, with no title.
            title.setVisibility(View.GONE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deselectLogo();
                    // The highlight is set after everything is cleared, so only this logo stays
                    // marked.
                    imageView.setBackgroundResource(R.drawable.image_bg);
                    ((JerseyActivityNew) getActivity()).setLogo(info.image);
                }
            });
            containerview.addView(v);
        }

    }

    public void deselectLogo(){

        for (int i = 0; i < containerview.getChildCount(); i++){

            View v = containerview.getChildAt(i);
            ImageView imageView = (ImageView) v.findViewById(R.id.image);
            // A transparent color replaces the image_bg drawable, which removes the highlight.
            imageView.setBackgroundColor(Color.TRANSPARENT);

        }
    }
}
