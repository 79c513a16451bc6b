/*
 * Supplies list rows for a list of Category entries, each row showing a subject tag and the
 * category name, and hands the tapped row's Category to the callback given at construction.
 * getCount, getItem and getView all read the same list, so it must not be null, and changes to it
 * only appear after notifyDataSetChanged. Rows are recycled through a Hider kept in each view's
 * tag.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Category;

import java.util.List;

public class CategorySelectAdapter extends BaseAdapter {
    private Context context;
    private List<Category> list;
    private CategorySelectInterface event;

    public CategorySelectAdapter(Context context, List<Category> list, CategorySelectInterface event) {
        this.context = context;
        this.list = list;
        this.event = event;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row gets its two TextViews looked up once and stored in the tag; a recycled row
        // reuses them, which skips the findViewById calls.
        Hider hider;
        if (view == null) {
            hider = new Hider();
            view = LayoutInflater.from(context).inflate(R.layout.item_category, null);
            hider.tvSubject = view.findViewById(R.id.tvSubject);
            hider.tvCategoryName = view.findViewById(R.id.tvCategoryName);
            view.setTag(hider);
        } else {
            hider = (Hider) view.getTag();
        }
        // Only sub_id 1 and 3 set the tag text and background, so any other value leaves whatever
        // the recycled view last showed.
        if (list.get(position).getSub_id() == 1) {
            hider.tvSubject.setText("科1");
            hider.tvSubject.setBackgroundResource(R.drawable.blue);
        } else if (list.get(position).getSub_id() == 3) {
            hider.tvSubject.setText("科3");
            hider.tvSubject.setBackgroundResource(R.drawable.green);
        }
        hider.tvCategoryName.setText(list.get(position).getName());
        // The listener is replaced on every bind so that it captures this call's position rather
        // than the one the recycled view held before; with a null event, taps do nothing.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (event != null) {
                    event.selectCategory(list.get(position));
                }
            }
        });
        return view;
    }

    class Hider {
        private TextView tvSubject;
        private TextView tvCategoryName;
    }

    /**
     * Implemented by the owner of the list to receive the Category of the tapped row.
     */
    public interface CategorySelectInterface {
        public void selectCategory(Category category);
    }

}
