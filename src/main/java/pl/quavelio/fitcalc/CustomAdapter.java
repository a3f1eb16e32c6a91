/*
 * Binds a list of Item objects to rows that each have a large and a small text. Tapping a row
 * opens CalculatorActivity and passes that item's fragment id as the "fragmentId" extra. Each
 * holder loads the asset font for its own two views, and its click handler looks up the item by
 * the holder's adapter position at the moment of the tap.
 */
package pl.quavelio.fitcalc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference from the constructor, and the holders read it at tap time, so
     * it must stay in line with what getItemCount reports.
     */
    private ArrayList<Item> items;

    public CustomAdapter(ArrayList<Item> items) {
        this.items = items;
    }

    /**
     * The class is non-static so its click handler can reach the adapter's items.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView bigTextView;
        public TextView smallTextView;

        public MyViewHolder(final View view) {
            super(view);
            bigTextView = view.findViewById(R.id.bigTextView);
            Typeface myFont = Typeface.createFromAsset(view.getContext().getAssets(), "NewPatagoniaRegular.otf");
            bigTextView.setTypeface(myFont);
            smallTextView = view.findViewById(R.id.smallTextView);
            smallTextView.setTypeface(myFont);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so a recycled
                    // holder opens the item it is currently showing.
                    Intent myIntent = new Intent(view.getContext(), CalculatorActivity.class);
                    myIntent.putExtra("fragmentId", items.get(getAdapterPosition()).getFragmentId());
                    view.getContext().startActivity(myIntent);
                    ((Activity) view.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item, parent, false);


        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder creates only MyViewHolder instances.
        MyViewHolder myHolder = (MyViewHolder) holder;
        Item item = items.get(position);
        myHolder.bigTextView.setText(item.getBigText());
        myHolder.smallTextView.setText(item.getSmallText());

        // An empty small text collapses its view to zero height; a reused row gets its height back.
        if(item.getSmallText().equals("")) {
            myHolder.smallTextView.setHeight(0);
        } else {
            myHolder.smallTextView.setMaxHeight(Integer.MAX_VALUE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
