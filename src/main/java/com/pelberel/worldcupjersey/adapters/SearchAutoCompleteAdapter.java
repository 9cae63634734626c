package com.pelberel.worldcupjersey.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Adapter of the search field. ArrayAdapter's filter offers the team names with a word that
 * starts with the typed text, ignoring case.
 */
public class SearchAutoCompleteAdapter extends ArrayAdapter<String> {

    public SearchAutoCompleteAdapter(@NonNull Context context, ArrayList<String> list) {
        super(context, android.R.layout.simple_dropdown_item_1line, list);
    }
}
