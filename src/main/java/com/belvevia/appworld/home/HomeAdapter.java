/*
 * Lists the home shop categories from a list of HomeModel tiles, showing each tile's name and
 * image. A tap on a tile's category icon opens HomeCategoryActivity with the category name. A tap
 * anywhere else on the tile opens ProductListActivity with a product id and name. Both taps choose
 * their extras by adapter position, so they rely on the list being in the order
 * HomeGridFragment.prepareShopList builds: SmartPhones, Smart Tv's, Laptops, Tabs, Watches,
 * Peripherals, Accessories.
 */
package com.belvevia.appworld.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevia.appworld.R;
import com.belvevia.appworld.category.HomeCategoryActivity;
import com.belvevia.appworld.productlist.ProductListActivity;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    private ArrayList<HomeModel> homeModelArrayList;
    private Context context;

    public HomeAdapter(Context context, ArrayList<HomeModel> homeModelArrayList) {
        this.context = context;
        this.homeModelArrayList = homeModelArrayList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_items_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Bound positions stay below getItemCount, which is the list size, so this guard holds on
        // every bind and each row gets its name, image and icon listener.
        if (position < homeModelArrayList.size()) {
            holder.prodName.setText(homeModelArrayList.get(position).getShopName());
            // The image is a drawable resource id; it is unboxed when passed to setImageResource,
            // so every tile needs one set.
            Integer image = homeModelArrayList.get(position).getShopImage();
            holder.prodImage.setImageResource(image);
            holder.categoryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeCategoryActivity.class);
                    // Position picks the category name; a position of 7 or more adds no extra and
                    // still starts the activity.
                    if (position == 0) {
                        intent.putExtra("ProductName", "SmartPhones");
                    } else if (position == 1) {
                        intent.putExtra("ProductName", "Smart Tv's");
                    } else if (position == 2) {
                        intent.putExtra("ProductName", "Laptops");
                    } else if (position == 3) {
                        intent.putExtra("ProductName", "Tabs");
                    } else if (position == 4) {
                        intent.putExtra("ProductName", "Watches");
                    } else if (position == 5) {
                        intent.putExtra("ProductName", "Peripherals");

                    } else if (position == 6) {
                        intent.putExtra("ProductName", "Accessories");
                    }
                    context.startActivity(intent);
                }
            });

        }


        // The row listener is set outside the guard, so the whole tile stays tappable on every
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductListActivity.class);
                // Example: position 2 sends ProductID "19135" and ProductName "Laptops"; the ids
                // are passed as strings.
                if (position == 0) {
                    intent.putExtra("ProductID", "18220");
                    intent.putExtra("ProductName", "SmartPhones");
                } else if (position == 1) {
                    intent.putExtra("ProductID", "196");
                    intent.putExtra("ProductName", "Smart Tv's");
                } else if (position == 2) {
                    intent.putExtra("ProductID", "19135");
                    intent.putExtra("ProductName", "Laptops");
                } else if (position == 3) {
                    intent.putExtra("ProductID", "19136");
                    intent.putExtra("ProductName", "Tabs");
                } else if (position == 4) {
                    intent.putExtra("ProductID", "117");
                    intent.putExtra("ProductName", "Watches");
                } else if (position == 5) {
                    intent.putExtra("ProductID", "19137");
                    intent.putExtra("ProductName", "Peripherals");

                } else if (position == 6) {
                    intent.putExtra("ProductID", "33");
                    intent.putExtra("ProductName", "Accessories");
                }
                context.startActivity(intent);


            }
        });

    }

    @Override
    public int getItemCount() {
        return homeModelArrayList.size();
    }

    /**
     * Caches the tile's name text, its image and the category icon, which is an ImageView used as
     * a button.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView prodName;
        private ImageView prodImage;
        private ImageView categoryButton;

        public ViewHolder(View itemView) {
            super(itemView);
            prodName = (TextView) itemView.findViewById(R.id.shopNameTV);
            prodImage = (ImageView) itemView.findViewById(R.id.prodImage);
            categoryButton = (ImageView) itemView.findViewById(R.id.categoryButtonImg);

        }
    }

    /**
     * This type is the empty ItemClickListener class of this package, since no other one is
     * imported here.
     */
    private ItemClickListener clickListener;

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

}
