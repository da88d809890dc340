/*
 * Inflates the same cart layout as CartListActivity and fills its list from the JSON string saved
 * under CART_DATA in the MyPref preferences. Parsing and adapter setup both happen in
 * onCreateView. If the saved string is not valid JSON, the exception is printed and the
 * RecyclerView gets no adapter, so the list stays empty. showShopFragment puts HomeGridFragment
 * into frame_container through this fragment's child fragment manager.
 */
package com.belvevia.appworld.cartlist;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.belvevia.appworld.R;
import com.belvevia.appworld.home.HomeGridFragment;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the cart parsed from the JSON string saved under CART_DATA in MyPref, not the list held in
 * GlobalClass, until a row is removed.
 */
public class CartListFragment extends Fragment {
    private CartListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; the fragment manager
        // attaches the returned view.
        View view = inflater.inflate(R.layout.activity_cart_list, container, false);

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        // Nothing saved yet is an empty cart.
        String cartStringArray = sharedpreferences.getString("CART_DATA","[]");

        JSONArray jsonArray = null;
        try {
            // A parse failure here skips the adapter setup below as well, because both steps sit
            // in the same try block.
            jsonArray = new JSONArray(cartStringArray);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.oneRecyclerView);
            // The adapter shows this parsed array, so quantity edits made in these rows change the
            // cart held by GlobalClass and not this array.
            adapter = new CartListAdapter(getContext(), jsonArray);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The child fragment manager looks for frame_container inside this fragment's own view, and
     * commit applies the replacement later, not at once.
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
