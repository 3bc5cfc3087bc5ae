/*
 * Lists the categories of a UCatList in a vertical RecyclerView using CategoryAdapter. newInstance
 * hands the list to the fragment's field only. onViewCreated looks up the views, disables
 * pull-to-refresh, then calls showData to bind the adapter.
 */
package Fragments;

import Adapters.CategoryAdapter;

import Models.UCatList;
import Models.UCategory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welneza.art.R;

import java.util.ArrayList;
import java.util.List;

public class categoriesFragment extends baseFragment
{

    View parent;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    CategoryAdapter adapter;
    UCatList category ;


    public static categoriesFragment newInstance(UCatList category)
    {


        categoriesFragment fragmentFirst = new categoriesFragment();
        // The list is held only in this field, so a fragment the system recreates starts with
        // category null, which showData treats as nothing to show.
        fragmentFirst.category = category;
        return fragmentFirst;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void shuffle() {
        super.shuffle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.parent = view;
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.refresh);
        // The refresh control in the shared layout stays disabled because this fragment never
        // reloads its data.
        swipeRefreshLayout.setEnabled(false);
        showData();
    }

    void showData()
    {
        // A null holder or null list leaves the RecyclerView with no adapter, so the screen stays
        // empty.
        if(category == null || category.categories == null)
            return;

        List<UCategory> adapterData = new ArrayList<>();
        // The adapter receives a copy, so later edits to category.categories do not reach it until
        // showData runs again.
        adapterData.addAll(category.categories);
        adapter = new CategoryAdapter(adapterData, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
