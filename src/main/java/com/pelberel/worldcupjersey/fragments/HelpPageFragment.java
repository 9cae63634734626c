/*
 * Inflates one help page and fills its image, title and description from the HelpInfo object
 * passed in the fragment's arguments.
 */
package com.pelberel.worldcupjersey.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberel.worldcupjersey.R;
import com.pelberel.worldcupjersey.helper.HelpInfo;

/**
 * One page of HelpActivity's pager: the image, title and description of the HelpInfo handed in
 * the arguments under "info".
 */
public class HelpPageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.help_page_fragment, container, false);
        // The fragment must be created with arguments that hold a HelpInfo under "info". The cast
        // and the three field reads below depend on that.
        HelpInfo info = (HelpInfo) getArguments().getSerializable("info");
        ((ImageView) v.findViewById(R.id.image)).setImageResource(info.imageId);
        ((TextView) v.findViewById(R.id.title)).setText(info.title);
        ((TextView) v.findViewById(R.id.description)).setText(info.description);
        return v;
    }
}
