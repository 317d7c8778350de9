/*
 * Shows eight rank entries and a back arrow, and turns a tap into navigation. onCreateView
 * inflates the layout, takes the hosting activity as mainActivity and then calls initView, which
 * binds each entry and registers this fragment as their single click listener. onClick picks the
 * tapped entry by view id, builds a Fragment_Rank_Item for it with a title and a rank constant
 * from IContants, and swaps it into the main_zhanwei container on the back stack, so going back
 * returns here. The back arrow pops the activity's back stack instead.
 */
package com.fenmetor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenmetor.constants.IContants;
import com.fenmetor.futuremusic.MainActivity;
import com.fenmetor.futuremusic.R;

/**
 * 本类作用：歌曲排行和精选
 */
public class Fragment_Rank_List extends Fragment implements View.OnClickListener, IContants {

    /**
     * Used by onClick to reach the support fragment manager; whichever constructor ran,
     * onCreateView overwrites it with getActivity(), so from then on it is the hosting activity.
     */
    private MainActivity mainActivity;
    private View view;
    private RelativeLayout rock_range,jazz_range,popular_range,eagolder_range,old_range,together_range,movie_range,net_music_range;
    private ImageView backArrow;
    /**
     * Hold only the latest transaction and item fragment; every tap begins a fresh transaction and
     * builds a fresh fragment before using them, so earlier values are never reused.
     */
    private FragmentTransaction transaction;
    private Fragment_Rank_Item itemrank;



    public Fragment_Rank_List(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

    }

    /**
     * The no-arg constructor lets the framework re-create the fragment after a restart. On that
     * path onCreateView sets mainActivity to the hosting activity.
     */
    public Fragment_Rank_List(){};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to container itself.
        view = inflater.inflate(R.layout.fragment_rank_list, container, false);
        mainActivity = (MainActivity) getActivity();


        // Must come after the inflation above, because initView looks every view up inside view.
        initView();


        return view;
    }


    /**
     * The layout must contain all nine ids, since each lookup result is dereferenced by the
     * setOnClickListener calls below and a null would throw there.
     */
    private void initView() {
        rock_range = (RelativeLayout) view.findViewById(R.id.rock_range);
        jazz_range  = (RelativeLayout) view.findViewById(R.id.jazz_range);
        popular_range  = (RelativeLayout) view.findViewById(R.id.popular_range);
        eagolder_range  = (RelativeLayout) view.findViewById(R.id.eagolder_range);
        old_range  = (RelativeLayout) view.findViewById(R.id.old_range);
        together_range  = (RelativeLayout) view.findViewById(R.id.together_range);
        movie_range  = (RelativeLayout) view.findViewById(R.id.movie_range);
        net_music_range  = (RelativeLayout) view.findViewById(R.id.net_music_range);
        backArrow = (ImageView) view.findViewById(R.id.backArrow);

        // One listener serves every entry and onClick tells them apart by view id, so a new entry
        // needs both a listener here and a case there.
        rock_range.setOnClickListener(this);
        jazz_range.setOnClickListener(this);
        popular_range.setOnClickListener(this);
        eagolder_range.setOnClickListener(this);
        old_range.setOnClickListener(this);
        together_range.setOnClickListener(this);
        movie_range.setOnClickListener(this);
        net_music_range.setOnClickListener(this);
        backArrow.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // replace removes whatever fragment sits in main_zhanwei and adds the item fragment;
            // addToBackStack(null) records the swap so the back key or a pop restores this list,
            // and commit schedules the change rather than running it at once.
            case R.id.rock_range:
                transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                itemrank = new Fragment_Rank_Item("摇滚榜",ROCK_RANK,mainActivity);
                transaction.replace(R.id.main_zhanwei,itemrank);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            // Same steps as the rock entry; only the title string and the rank constant differ,
            // and every entry below follows the same pattern.
            case R.id.jazz_range:
                transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                itemrank = new Fragment_Rank_Item("爵士榜",JAZZ_RANK,mainActivity);
                transaction.replace(R.id.main_zhanwei,itemrank);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.popular_range:
                transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                itemrank = new Fragment_Rank_Item("流行音乐榜",POPULAR_RANK,mainActivity);
                transaction.replace(R.id.main_zhanwei,itemrank);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.eagolder_range:
                transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                itemrank = new Fragment_Rank_Item("欧美金曲榜",EAGOLDEN_RANK,mainActivity);
                transaction.replace(R.id.main_zhanwei,itemrank);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.old_range:
                transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                itemrank = new Fragment_Rank_Item("经典老歌榜",OLD_RANK,mainActivity);
                transaction.replace(R.id.main_zhanwei,itemrank);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.together_range:
                transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                itemrank = new Fragment_Rank_Item("情歌对唱榜",TOGETHER_RANK,mainActivity);
                transaction.replace(R.id.main_zhanwei,itemrank);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.movie_range:
                transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                itemrank = new Fragment_Rank_Item("影视金曲榜",MOVIE_RANK,mainActivity);
                transaction.replace(R.id.main_zhanwei,itemrank);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.net_music_range:
                transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                itemrank = new Fragment_Rank_Item("网络歌曲榜",NET_MUSIC_RANK,mainActivity);
                transaction.replace(R.id.main_zhanwei,itemrank);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            // Pops the top entry of the activity's back stack, undoing the latest recorded
            // transaction; with an empty stack the call does nothing.
            case R.id.backArrow:
                FragmentManager manager = mainActivity.getSupportFragmentManager();
                manager.popBackStack();
                break;

        }


    }


}
