/*
 * Shows the seven shop categories as tiles in a two-column grid driven by HomeAdapter. The view is
 * inflated in onCreateView. The list, adapter and layout manager are set in onActivityCreated,
 * once the host activity exists to give the adapter its context.
 */
package com.belvevia.appworld.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvevia.appworld.R;

import java.util.ArrayList;

public class HomeGridFragment extends Fragment {

    private RecyclerView pRecyclerView;

    public HomeGridFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_homegrid, container, false);
        pRecyclerView = (RecyclerView) view.findViewById(R.id.oneRecyclerView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // This linear manager is replaced a few lines below, so the list ends up as the two-column
        // grid: seven tiles fill four rows, and the last row holds one tile.
        pRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<HomeModel> homeModelArrayList;
        homeModelArrayList = prepareShopList();
        HomeAdapter homeAdapter = new HomeAdapter(getActivity(), homeModelArrayList);
        pRecyclerView.setAdapter(homeAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        pRecyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Builds the tiles in a fixed order: SmartPhones, Smart Tv's, Laptops, Tabs, Watches,
     * Peripherals, Accessories. HomeAdapter picks each tile's extras by this same position, so
     * reordering here changes which category each tap opens.
     */
    private ArrayList<HomeModel> prepareShopList() {
        final ArrayList<HomeModel> myList = new ArrayList<>();
        // The bound of 7 matches the seven branches below; a larger bound would add tiles with an
        // empty name and a null image id.
        for (int i = 0; i < 7; i++) {

            HomeModel item = new HomeModel();
            if (i == 0) {
                item.setShopName("SmartPhones");
                item.setShopImage(R.mipmap.smartphones);
            } else if (i == 1) {
                item.setShopName("Smart Tv's");
                item.setShopImage(R.mipmap.smarttvs);
            } else if (i == 2) {
                item.setShopName("Laptops");
                item.setShopImage(R.mipmap.laptops);
            } else if (i == 3) {
                item.setShopName("Tabs");
                item.setShopImage(R.mipmap.tabs);
            } else if (i == 4) {
                item.setShopName("Watches");
                item.setShopImage(R.mipmap.watch);
            } else if (i == 5) {
                item.setShopName("Peripherals");
                item.setShopImage(R.mipmap.peripherals);
            } else if (i == 6) {
                item.setShopName("Accessories");
                item.setShopImage(R.mipmap.appaccessories);
            }
            myList.add(item);
        }
        return myList;
    }
}
