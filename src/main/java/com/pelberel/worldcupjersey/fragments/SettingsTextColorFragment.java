/*
 * Builds the text color picker. The host activity's default color comes first as child 0, followed
 * by each listed color except any that matches the default. Each entry is a swatch whose image
 * background is the parsed hex color, and it is tagged with its child position. Tapping an entry
 * clears every row's background, greys the tapped row, and passes the color to setJerseyTextColor
 * and the tag to setSelectedColor. When the view is built, the child at the stored selected index
 * is greyed.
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
import com.pelberel.worldcupjersey.helper.ColorInfo;

import java.util.ArrayList;

public class SettingsTextColorFragment extends Fragment {

    /**
     * Created in onCreate before the view is built.
     */
    AQuery aQuery;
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
        containerview = (LinearLayout) v.findViewById(R.id.container);
        title.setText("Choose Text Color");
        prepareColors();
        return v;
    }

    public void prepareColors(){

        ArrayList<ColorInfo> colorList = ((JerseyActivityNew) getActivity()).getTextColorList();
        String defaultColor = ((JerseyActivityNew) getActivity()).getDefaultColor();
        // The default color always goes first with tag 0, so a stored index of 0 means the current
        // default, which the jersey picker sets.
        containerview.addView(getView(defaultColor, 0));

        for (int i = 0; i < colorList.size(); i++){

            ColorInfo info  = colorList.get(i);
            // The match ignores case. Each entry is tagged with its child position, so a skipped
            // duplicate leaves no gap: with the list [A, default, C] the tags are 0, 1 and 2.
            if (!info.hex.equalsIgnoreCase(defaultColor)){
                containerview.addView(getView(info.hex, containerview.getChildCount()));
            }

        }

        // The stored selection is the tag, which is the child position.
        View v  = containerview.getChildAt(((JerseyActivityNew) getActivity()).getSelectedColor());
        // The stored index must be below the child count, because getChildAt returns null past the
        // end.
        v.setBackgroundColor(Color.parseColor("#aaaaaa"));

    }

    /**
     * Builds one swatch row for a color string. Color.parseColor accepts forms such as "#RRGGBB"
     * and throws IllegalArgumentException for text it cannot parse, so every hex value must be in
     * a parseable form. This overloads Fragment's no-argument getView and does not replace it.
     */
    public View getView(final String color, int i){

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.color_item_layout, null);
        ImageView imageView = (ImageView)v.findViewById(R.id.image);
        TextView title = (TextView)v.findViewById(R.id.title);
        // The color goes on the image, while selection greys the row itself, so the two
        // backgrounds never overwrite each other.
        imageView.setBackgroundColor(Color.parseColor(color));
        title.setVisibility(View.GONE);
        v.setTag(i);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectColor();
                // The grey goes on the tapped row, not its swatch image, so the chosen color stays
                // visible.
                view.setBackgroundColor(Color.parseColor("#aaaaaa"));
                ((JerseyActivityNew) getActivity()).setJerseyTextColor(color);
                ((JerseyActivityNew) getActivity()).setSelectedColor((Integer) view.getTag());
            }
        });

        return v;
    }


    public void deselectColor(){

        for (int i = 0; i < containerview.getChildCount(); i++){

            View v = containerview.getChildAt(i);
            // Only row backgrounds are reset, and the swatch images keep their colors.
            v.setBackgroundColor(Color.TRANSPARENT);

        }
    }
}
