/*
 * Sets up the guide page: three buttons each start a separate activity through the shared onClick,
 * and a horizontal RecyclerView shows six fixed mipmap images through GuideAdapter. A scroll
 * listener passes the scroll state to the adapter and rebinds every item once scrolling stops.
 */
package com.sylarix.cs.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;

import java.util.Arrays;

/**
 * 指引页：常见问题、话术指引、下载链接，以及指引图片
 */
public class GuideFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        view.findViewById(R.id.btn_faq).setOnClickListener(this);
        view.findViewById(R.id.btn_guide_words).setOnClickListener(this);
        view.findViewById(R.id.btn_down_url).setOnClickListener(this);
        // The image list is fixed here in display order, a_01 to a_06; adding an image means
        // adding its resource id to this list.
        final GuideAdapter adapter = new GuideAdapter(Arrays.asList(R.mipmap.a_01, R.mipmap.a_02, R.mipmap.a_03,
                R.mipmap.a_04, R.mipmap.a_05, R.mipmap.a_06));
        RecyclerView rvGuide = view.findViewById(R.id.rv_guide);
        rvGuide.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvGuide.setAdapter(adapter);
        // setScrolling is called before notifyDataSetChanged, so items rebound after scrolling
        // stops already see the not-scrolling state.
        rvGuide.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                adapter.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Rebinds every item, not just the visible ones, each time the list settles.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case maps one button id to one activity; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.btn_faq:
                startActivity(new Intent(getActivity(), FAQActivity.class));
                break;
            case R.id.btn_guide_words:
                startActivity(new Intent(getActivity(), GuideWordsToolActivity.class));
                break;
            case R.id.btn_down_url:
                startActivity(new Intent(getActivity(), DownUrlActivity.class));
                break;
        }
    }
}
