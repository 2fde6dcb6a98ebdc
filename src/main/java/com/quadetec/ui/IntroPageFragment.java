/*
 * The factory stores the entry in the arguments Bundle under "entry" rather than in a field, so a
 * fragment recreated by the system still finds it. onCreateView casts it back and fills the title,
 * image and detail views from it. The key written in newInstance and the key read in onCreateView
 * must stay the same.
 */
package com.quadetec.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetec.model.TitledEntry;
import com.quadetec.tasbih.R;

/**
 * One intro page: the entry's title, image and detail.
 */
public class IntroPageFragment extends Fragment {

    public static IntroPageFragment newInstance(TitledEntry entry) {
        Bundle args = new Bundle();
        args.putSerializable("entry", entry);

        IntroPageFragment fragment = new IntroPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_intro_page, container, false);
        TitledEntry entry = (TitledEntry) getArguments().getSerializable("entry");

        ((TextView) view.findViewById(R.id.textViewIntroTitle)).setText(entry.getTitle());
        ((ImageView) view.findViewById(R.id.imageViewIntro)).setImageResource(entry.getImage());
        ((TextView) view.findViewById(R.id.textViewIntroDetail)).setText(entry.getDetail());
        return view;
    }
}
