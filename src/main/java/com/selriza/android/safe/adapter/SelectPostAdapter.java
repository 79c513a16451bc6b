/*
 * Shows a RecyclerView list of posts with two kinds of rows. A post whose code is null or empty is
 * drawn as a section title, and any other post is drawn as a selectable entry. getItemViewType
 * picks the kind, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it by checking the holder's class. An entry is highlighted when its name equals the name
 * of the post returned by SelrizaSave.getSelectPost, and that post is read again on each bind.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selriza.android.library.StringUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.entity.Post;

import java.util.List;

public class SelectPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must differ from the default view type that super.getItemViewType returns, so that title
     * rows and post rows get separate layouts.
     */
    private final int TITLE_VIEW = 1;
    Context context;
    List<Post> posts;

    public SelectPostAdapter(Context context, List<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getItemViewType(int position) {
        Log.i("getItemViewType======", "===========");
        // The code field alone decides the row kind; the name is not checked.
        if (StringUtil.isNullOrEmpty(posts.get(position).getCode())) {
            return TITLE_VIEW;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i("onCreateViewHolder====", "===========");
        // Each view type inflates its own layout and wraps it in its own holder class.
        if (viewType == TITLE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_post_item_title, parent, false);
            RecyclerView.ViewHolder holder = new TitleViewHolder(view);
            return holder;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_post_item, parent, false);
        RecyclerView.ViewHolder holder = new PostHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i("onBindViewHolder====", "===========");
        // The kind is checked through the holder's class, which matches the view type chosen in
        // getItemViewType.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.tvPostTitle.setText(posts.get(position).getName());

            // A title at position 0 hides its divider so the list does not start with a line;
            // titles further down show it to separate sections.
            if (position == 0) {
                titleHolder.viewPostCutline.setVisibility(View.GONE);
            } else {
                titleHolder.viewPostCutline.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof PostHolder) {
            PostHolder postHolder = (PostHolder) holder;
            postHolder.tvPost.setText(posts.get(position).getName());
            // The saved post is read on every bind of a post row. Posts are matched by name, so
            // two posts with the same name would both be highlighted.
            Post post = SelrizaSave.getSelectPost(context);
            if (post != null) {
                if (post.getName().equals(posts.get(position).getName())) {
                    postHolder.tvPost.setTextColor(ContextCompat.getColor(context, R.color.white));
                    postHolder.tvPost.setBackgroundResource(R.drawable.select_post_item_pressd_bg);
                } else {
                    postHolder.tvPost.setTextColor(ContextCompat.getColor(context, R.color.c_999999));
                    postHolder.tvPost.setBackgroundResource(R.drawable.select_post_item_normal_bg);
                }
            } else {
                postHolder.tvPost.setTextColor(ContextCompat.getColor(context, R.color.c_999999));
                postHolder.tvPost.setBackgroundResource(R.drawable.select_post_item_normal_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        Log.i("getItemCount====", "===========");
        // A null list gives zero rows, but the other methods index posts directly.
        return posts == null ? 0 : posts.size();
    }

    /**
     * Caches the title text and the divider view of a section header row.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvPostTitle;
        View viewPostCutline;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPostTitle = itemView.findViewById(R.id.tv_post_title);
            viewPostCutline = itemView.findViewById(R.id.view_post_cutline);
        }
    }

    /**
     * Caches the single text view of a selectable post row.
     */
    class PostHolder extends RecyclerView.ViewHolder {
        TextView tvPost;

        public PostHolder(@NonNull View itemView) {
            super(itemView);
            tvPost = itemView.findViewById(R.id.tv_select_post);
        }
    }
}
