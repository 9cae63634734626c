/*
 * Feeds a list with one row per category. Each row shows the category name, a view-all link and up
 * to three team slots, filled from the first three entries of that category's team list. getView
 * inflates a new row on every call and loads the jersey, flag and logo images through one shared
 * AQuery instance. Tapping the view-all link opens ViewAllActivity for the category, and tapping a
 * filled team slot opens JerseyActivityNew for that team. Both launches use the stored context and
 * set FLAG_ACTIVITY_CLEAR_TOP, so if the target activity is already in the task, it is brought
 * forward and the activities above it are closed.
 */
package com.pelberel.worldcupjersey.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.pelberel.worldcupjersey.JerseyActivityNew;
import com.pelberel.worldcupjersey.R;
import com.pelberel.worldcupjersey.ViewAllActivity;
import com.pelberel.worldcupjersey.helper.CategoryInfo;
import com.pelberel.worldcupjersey.helper.TeamInfo;

import java.util.ArrayList;

public class CategoryListAdapter  extends ArrayAdapter<CategoryInfo> {

    /**
     * Used both to inflate rows and, later, inside the click listeners to start activities.
     */
    Context context;
    /**
     * One loader shared by all rows; each image call here passes true, true, which turns on memory
     * and file caching.
     */
    AQuery aQuery;

    public CategoryListAdapter(@NonNull Context context, ArrayList<CategoryInfo> list) {
        super(context, 0, list);
        aQuery = new AQuery(context);
        this.context = context;
    }


    @NonNull
    @Override
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {

        // The view argument is ignored, so every call builds a fresh row from item_layout_new and
        // attaches its own listeners. With a null parent, layout params from the XML root are not
        // applied.
        View v = LayoutInflater.from(context).inflate(R.layout.item_layout_new, null);

        final CategoryInfo info = getItem(position);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(info.name);

        // The extras catId and name are the keys this row sends to ViewAllActivity, so the
        // receiver must read the same keys.
        v.findViewById(R.id.viewAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewAllActivity.class);
                intent.putExtra("catId", info.id);
                intent.putExtra("name", info.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        ImageView jersey1 = (ImageView) v.findViewById(R.id.jersey);
        ImageView flag1 = (ImageView) v.findViewById(R.id.flag);
        ImageView officialGraphics1 = (ImageView) v.findViewById(R.id.officalGraphics);
        TextView country1 = (TextView) v.findViewById(R.id.country);

        // Each of the three slots is filled only when the list is long enough. With two teams,
        // slots 1 and 2 are filled, and slot 3 keeps the layout's default content and gets no
        // click listener. Teams after the third are not shown in the row.
        if (info.teams.size() > 0){
            final TeamInfo teamInfo = info.teams.get(0);
            aQuery.id(jersey1).image(teamInfo.double_jersey, true, true);
            // A flag loads only when type is not exactly "club"; the comparison is case sensitive
            // and needs a non-null type. For clubs the flag view keeps what the layout gives it.
            if (!teamInfo.type.equals("club")){
                aQuery.id(flag1).image(teamInfo.flag, true, true);
            }

            aQuery.id(officialGraphics1).image(teamInfo.logo, true, true);
            country1.setText(teamInfo.name);

            // The listener captures this slot's teamInfo, so a tap opens the team that filled slot
            // 1 when the row was built, using the id and name extras.
            v.findViewById(R.id.view1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JerseyActivityNew.class);
                    intent.putExtra("id", teamInfo.id);
                    intent.putExtra("name",teamInfo.name);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
        }

        ImageView jersey2 = (ImageView) v.findViewById(R.id.jersey2);
        ImageView flag2 = (ImageView) v.findViewById(R.id.flag2);
        ImageView officialGraphics2 = (ImageView) v.findViewById(R.id.officalGraphics2);
        TextView country2 = (TextView) v.findViewById(R.id.country2);
        // Same steps as slot 1, reading index 1 and the views ending in 2.
        if (info.teams.size() > 1){

            final TeamInfo teamInfo = info.teams.get(1);
            aQuery.id(jersey2).image(teamInfo.double_jersey, true, true);
            if (!teamInfo.type.equals("club")) {
                aQuery.id(flag2).image(teamInfo.flag, true, true);
            }
            aQuery.id(officialGraphics2).image(teamInfo.logo, true, true);
            country2.setText(teamInfo.name);
            v.findViewById(R.id.view2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JerseyActivityNew.class);
                    intent.putExtra("id", teamInfo.id);
                    intent.putExtra("name",teamInfo.name);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });

        }

        ImageView jersey3 = (ImageView) v.findViewById(R.id.jersey3);
        ImageView flag3 = (ImageView) v.findViewById(R.id.flag3);
        ImageView officialGraphics3 = (ImageView) v.findViewById(R.id.officalGraphics3);
        TextView country3 = (TextView) v.findViewById(R.id.country3);
        // Same steps again for index 2 and the views ending in 3, the last slot in the row.
        if (info.teams.size() > 2){

            final TeamInfo teamInfo = info.teams.get(2);
            aQuery.id(jersey3).image(teamInfo.double_jersey, true, true);
            if (!teamInfo.type.equals("club")) {
                aQuery.id(flag3).image(teamInfo.flag, true, true);
            }
            aQuery.id(officialGraphics3).image(teamInfo.logo, true, true);
            country3.setText(teamInfo.name);
            v.findViewById(R.id.view3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JerseyActivityNew.class);
                    intent.putExtra("id", teamInfo.id);
                    intent.putExtra("name",teamInfo.name);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });

        }

        return v;
    }
}
