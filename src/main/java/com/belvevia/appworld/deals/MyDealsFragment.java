/*
 * Shows deals as a two-column grid. onCreateView inflates the layout, prepares a non-cancelable
 * progress dialog, starts a MyDealsAsyncTask with this fragment as delegate, and keeps the
 * RecyclerView for later. The task answers through MyDealsInterface: onMyDealsPreExecute shows the
 * dialog, and onMyDealsPostExecute dismisses it and either toasts on a null result or attaches a
 * MyDealsAdapter. Because the fetch starts in onCreateView, each rebuild of the view makes a new
 * request.
 */
package com.belvevia.appworld.deals;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvevia.appworld.R;
import com.belvevia.appworld.asynctaskclass.MyDealsAsyncTask;
import com.belvevia.appworld.interfaceclass.MyDealsInterface;

import org.json.JSONArray;

public class MyDealsFragment extends Fragment implements MyDealsInterface {

    MyDealsAsyncTask mydealsAsyncTask;
    ProgressDialog pProgressDialog;

    private MyDealsAdapter adapter;
    RecyclerView recyclerView;

    public MyDealsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mydeals, container, false);

        // Built before the task starts, because both callbacks use it.
        pProgressDialog = new ProgressDialog(getContext());
        pProgressDialog.setCancelable(false);

        mydealsAsyncTask = new MyDealsAsyncTask(getContext());
        mydealsAsyncTask.delegate = this;
        mydealsAsyncTask.execute();

        recyclerView = (RecyclerView) view.findViewById(R.id.oneRecyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onMyDealsPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onMyDealsPostExecute(JSONArray mydealsArray) {
        // A fragment already gone from its activity (rotated, or left) has no screen to fill.
        if (getActivity() == null) {
            return;
        }
        pProgressDialog.dismiss();

        // A null array marks a failed load; the grid is then left without an adapter.
        if(mydealsArray == null){
            Toast.makeText(getContext(), "Error while Logging in", Toast.LENGTH_SHORT).show();
        }
        else {

            adapter = new MyDealsAdapter(getContext(), mydealsArray);
            recyclerView.setAdapter(adapter);

            // Two cells per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(mLayoutManager);

        }

    }


    public interface OnFragmentInteractionListener {
    }
}
