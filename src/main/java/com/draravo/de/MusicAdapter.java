package com.draravo.de;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Each row shows one track; at most one row is selected, and binding it once it is newly selected
 * is what starts its playback.
 */
public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 means no row is selected; MusicPlayer reads and writes this through
     * get/setSelectedPosition.
     */
    private int selectedPosition = -1;
    /**
     * Highest position animated so far, so rows animate only the first time they scroll into view.
     */
    private int lastPosition = -1;
    /**
     * Row whose track was last started, so rebinding the playing row does not start it again.
     */
    private int startedIndex = -1;
    public List<DataMusic> data = Collections.emptyList();
    DataMusic current;

    public MusicAdapter(Context context, List<DataMusic> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    // create one Row
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_playlist, parent, false);
        return new MyHolder(view);
    }

    // get data and bind
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        // Overwritten on every bind, so this holds whichever row was bound last, not the selected
        // one.
        current = data.get(position);
        myHolder.textView.setText(current.MusicName);
        myHolder.textView.setTag(current.MusicUrl);
        myHolder.icSong1.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Uses the position captured at bind time and rebinds every row so the old
                 // selection clears and the new one starts.
                 selectedPosition = position;
                 notifyDataSetChanged();
             }
         });
        myHolder.icFav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        myHolder.textView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 selectedPosition = position;
                 notifyDataSetChanged();
             }
         });

        // the selected row starts playing its song
        if (selectedPosition == position) {
            myHolder.linearLayout.setSelected(true);
            myHolder.icSong1.setBackgroundResource(R.drawable.ic_playt);
            // Only a newly selected row starts its track through MusicRun; a rebind of the playing
            // row, as after a scroll or a second tap, leaves it playing.
            if (startedIndex != position) {
                startedIndex = position;
                MusicPlayer.getInstance().MusicRun(data.get(position).MusicUrl);
            }
        } else {
            myHolder.linearLayout.setSelected(false);
            myHolder.icSong1.setBackgroundResource(R.drawable.ic_playi);
        }

        setAnimation(holder.itemView, position);

    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Grows the row from zero to full size around its centre over 550 ms.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(550);
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * MusicPlayer's own choice always starts the row's track, even the same row again at the end of
     * a track.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        startedIndex = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Caches the row's views once so binding does not search the layout again.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageButton icFav1,icSong1 ;
        TextView  textView;
        LinearLayout linearLayout;
        public MyHolder(View itemView) {
            super(itemView);
            icFav1=itemView. findViewById(R.id.icFav1);
            icSong1=itemView. findViewById(R.id.icSong1);
            textView = itemView.findViewById(R.id.titleSong1);
            linearLayout = itemView.findViewById(R.id.LLSong1);

        }
    }




}
