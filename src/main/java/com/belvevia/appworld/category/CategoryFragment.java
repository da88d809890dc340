/*
 * Shows a fixed list of seven product groups, held as plain strings, in a vertical list.
 * CategoryFragmentAdapter binds the names and, on a tap, opens HomeCategoryActivity for the chosen
 * group. The order of prepareShopList must match the position mapping in that adapter's click
 * handler and the group names HomeCategoryActivity filters on. The linearLayout part of the shared
 * fragment_category layout is hidden in this screen.
 */
package com.belvevia.appworld.category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvevia.appworld.R;
import com.belvevia.appworld.home.HomeGridFragment;

import org.json.JSONArray;

public class CategoryFragment extends Fragment {
    private CategoryFragmentAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        final LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayout);
        // GONE also removes the block from the layout, so the list takes up its space.
        linearLayout.setVisibility(View.GONE);
        JSONArray arrayList = prepareShopList();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.oneRecyclerView);
        adapter = new CategoryFragmentAdapter(getContext(), arrayList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Builds the list in a fixed order: index 0 is "SmartPhones" and index 6 is "Accessories".
     * CategoryFragmentAdapter maps tapped positions to these same names, so a reorder or insertion
     * here must be repeated there.
     */
    private JSONArray prepareShopList() {
        JSONArray shopList = new JSONArray();

        shopList.put("SmartPhones");
        shopList.put("Smart Tv's");
        shopList.put("Laptops");
        shopList.put("Tabs");
        shopList.put("Watches");
        shopList.put("Peripherals");
        shopList.put("Accessories");

        return shopList;
    }


    /**
     * The replacement uses the child fragment manager, so frame_container must lie inside this
     * fragment's view; commit applies it asynchronously.
     */
    private void showShopFragment() {
       HomeGridFragment shopFragment = new HomeGridFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, shopFragment);
        transaction.commit();
    }


    public interface OnFragmentInteractionListener {
    }

}
