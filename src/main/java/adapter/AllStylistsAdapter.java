/*
 * Binds a list of Stylist records to RecyclerView rows inflated from style_row. The constructor
 * takes the list and a context for its inflater. onCreateViewHolder inflates a row, MyViewHolder
 * looks up its child views once, and onBindViewHolder then fills them from the record at the given
 * position. Images load through the shared ImageLoader held by AppController, so every row of one
 * adapter uses the same loader.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prilador.android.R;

import java.util.Collections;
import java.util.List;

public class AllStylistsAdapter extends RecyclerView.Adapter<AllStylistsAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so getItemCount gives zero until the constructor replaces it; the
     * constructor stores the caller's list itself.
     */
    List<Stylist> data = Collections.emptyList();
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    private Context context;

    public AllStylistsAdapter(List<Stylist> data, Context context) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.style_row, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Stylist current = data.get(position);
        String desc=current.getDescription();

        // Show only the first half of the description as a teaser
        int endIndex=(int)(current.getDescription().length()*.5);
        // With a 21-character description, endIndex is (int)(21 * 0.5) = 10, so the first 10
        // characters are kept and the marker text is appended; an empty description gives endIndex
        // 0 and only the marker.
        String descText=desc.substring(0,endIndex)+"..."+"continueReading";
        holder.business_name.setText(current.getBusiness_name());
        holder.description.setText(descText);

        // The second image is shown only for a non-empty URL and set to GONE otherwise; visibility
        // is set on both paths because recycled rows keep the state of the stylist they showed
        // before.
        if (current.getImage2_url() != null && !current.getImage2_url().isEmpty()) {
            holder.image2.setImageUrl(current.getImage2_url(), imageLoader);
            holder.image2.setVisibility(View.VISIBLE);
        }else {
           holder.image2.setVisibility(View.GONE);
        }
        if ((current.getThumbNailUrl() != null && !current.getThumbNailUrl().isEmpty())) {
            holder.thumbnail.setImageUrl(current.getThumbNailUrl(), imageLoader);
        } else {
            // Without a thumbnail URL a placeholder drawable fills the view, so a recycled row
            // does not keep the previous stylist's picture.
            holder.thumbnail.setImageResource(R.drawable.profile_place_holder);

        }

        holder.stylist_id.setText(current.getStylistId());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's child views so that binding does not search the layout again for every
     * position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView click4more;
        TextView business_name;
        TextView stylist_id;
        TextView description;
        NetworkImageView image2;
        NetworkImageView thumbnail;

       public MyViewHolder(View itemView) {
            super(itemView);

           stylist_id = itemView.findViewById(R.id.stylistId);
            business_name = itemView.findViewById(R.id.biz_name);
            description=itemView.findViewById(R.id.description);
            image2 = itemView.findViewById(R.id.feedImage);
            thumbnail=itemView.findViewById(R.id.thumbnail);

       }

   }
}
