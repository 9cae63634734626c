/*
 * Feeds a list with one row per team, showing the team name with its jersey, flag and logo images.
 * Tapping a row opens JerseyActivityNew for that team. As with the team slots in the category
 * rows, each row is inflated fresh and its images are loaded through one shared AQuery with memory
 * and file caching.
 */
package com.pelberel.worldcupjersey.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.pelberel.worldcupjersey.JerseyActivityNew;
import com.pelberel.worldcupjersey.R;
import com.pelberel.worldcupjersey.helper.TeamInfo;

import java.util.ArrayList;

public class TeamListAdapter extends ArrayAdapter<TeamInfo> {

    Context context;
    AQuery aQuery;

    public TeamListAdapter(@NonNull Context context, ArrayList<TeamInfo> list) {
        super(context, 0, list);
        this.context = context;
        aQuery = new AQuery(context);
    }


    @NonNull
    @Override
    public View getView(int position,  @Nullable View view,  @NonNull ViewGroup parent) {

        // The view argument is not reused; a new row is inflated with no parent on every call.
        View v = LayoutInflater.from(context).inflate(R.layout.item_layout_viewall, null);
        TextView country = (TextView) v.findViewById(R.id.country);
        ImageView jersey = (ImageView) v.findViewById(R.id.jersey);
        ImageView flag = (ImageView) v.findViewById(R.id.flag);
        ImageView officialGraphics = (ImageView) v.findViewById(R.id.officialGraphic);
        final TeamInfo info = getItem(position);
        country.setText(info.name);

        aQuery.id(jersey).image(info.double_jersey, true, true);
        // Only teams whose type is not exactly "club" get a flag, and type must be non-null.
        if (!info.type.equals("club")) {
            aQuery.id(flag).image(info.flag, true, true);
        }
        aQuery.id(officialGraphics).image(info.logo, true, true);
        Log.i("logo:",  "logo:" + info.logo);

        // The whole row is the click target. It sends id and name with FLAG_ACTIVITY_CLEAR_TOP,
        // the same extras and flag the category slots use.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JerseyActivityNew.class);
                intent.putExtra("id", info.id);
                intent.putExtra("name",info.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
        return v;
    }
}
