/*
 * Lists saved articles and supports a delete mode in which each row shows a checkbox whose state
 * lives in the item's sel flag. Callers pass rows in with setData and switch the mode with setDel.
 * They change the selection in bulk with setSelAll or setSelCancel and remove single rows with
 * delId. Row taps, like-icon taps and the list becoming empty are reported through
 * OnItemClickListener. The adapter keeps the caller's list by reference, so these methods change
 * that list in place.
 */
package com.veldadex.android.more.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.bean.ArticleItem;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ViewHolder> {

  private List<ArticleItem> mData = new ArrayList<>();
  private Context mContext;
  private OnItemClickListener onItemClickListener;
  private boolean isDel;
  /**
   * Set to true once setData receives a non-empty list and never set back to false in this class.
   * delId checks it so that onDelAll fires only after rows that once existed have all been
   * removed, not for a list that started out empty.
   */
  private boolean isHaveData = false;

  public ArticleAdapter(Context context) {
    mContext = context;
  }

  /**
   * The list is stored as given, not copied, and must not be null because its size is read at
   * once.
   */
  public void setData(List<ArticleItem> list) {
    this.mData = list;
    if (mData.size() > 0) {
      isHaveData = true;
    }
    notifyDataSetChanged();
  }

  /**
   * 进入删除模式或退出删除模式
   */
  public void setDel(boolean isDel) {
    this.isDel = isDel;
    // Leaving delete mode clears every sel flag, so no row starts out checked the next time the
    // mode is entered.
    if (!isDel) {
      for (int i = 0; i < mData.size(); i++) {
        mData.get(i).setSel(false);
      }
    }
    notifyDataSetChanged();
  }

  public void setSelAll() {
    for (int i = 0; i < mData.size(); i++) {
      mData.get(i).setSel(true);
    }
    notifyDataSetChanged();
  }

  public void setSelCancel() {
    for (int i = 0; i < mData.size(); i++) {
      mData.get(i).setSel(false);
    }
    notifyDataSetChanged();
  }

  /**
   * Removes the first row whose collected id equals id and then stops. If the list is left empty
   * after it once held data, the listener's onDelAll is called. An id with no match changes
   * nothing, but it still triggers onDelAll when the list is already empty.
   */
  public void delId(int id) {
    for (int i = 0; i < mData.size(); i++) {
      if (id == mData.get(i).getCollected_id()) {
        mData.remove(i);
        notifyItemRemoved(i);
        notifyDataSetChanged();
        break;
      }
    }
    if (mData.size() == 0 && isHaveData) {
      if (onItemClickListener != null) {
        onItemClickListener.onDelAll();
      }
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext)
        .inflate(R.layout.item_article, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    final ArticleItem item = mData.get(position);
    // The selection area is shown, and the checkbox synced to the item, only in delete mode;
    // outside it the area is hidden and the checkbox is left as it was.
    if (isDel) {
      holder.mRlItemArticleSel.setVisibility(View.VISIBLE);
      holder.mCbItemArticle.setChecked(item.isSel());
    } else {
      holder.mRlItemArticleSel.setVisibility(View.GONE);
    }
    // The checkbox ignores its own taps, so its state changes only through the row click handler
    // below, which keeps it matched to the item's sel flag.
    holder.mCbItemArticle.setClickable(false);
    holder.mTvNewsPicturesTitle.setText(item.getCollected_title());
    holder.mTvNewsPicturesName.setText(item.getCollected_author_name() + "   " + AppDateMgr
        .formatDateTimeLan(item.getCollected_publish_time()));
    // A like status of zero hides the like icon; any other value shows it.
    if (item.getLike_status() == 0) {
      holder.mIvArticleGood.setVisibility(View.GONE);
    } else {
      holder.mIvArticleGood.setVisibility(View.VISIBLE);
    }
    holder.mIvArticleGood.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onItemClickListener != null) {
          onItemClickListener.onItemLikeClick(position, item.getCollected_id());
        }
      }
    });

    // Elapsed time since the item was collected, treated as epoch milliseconds and truncated to
    // whole seconds. Example: 5,400 s is below 86,400, so it reads 5400 / 3600 = 1, giving "1
    // hours ago". 30 s reads "0 mins ago", and 200,000 s reads "2 days ago".
    long l = System.currentTimeMillis() - item.getCollected_time();
    int x = (int) (l / 1000);
    String readTime = "";

    // German gets its own wording; every other language uses the English strings.
    if (TextUtils.equals(Language.LANGUAGE_DE.getLanguage(), LanguageUtil.getLanguageType())) {
      if (x < 60 * 60) {
        readTime = "Vor " + x / 60 + " Minuten";
      } else if (x < 60 * 60 * 24) {
        readTime = "Vor " + x / 3600 + " Stunden";
      } else {
        readTime = "Vor " + x / 86400 + " Tagen";
      }
    } else {
      if (x < 60 * 60) {
        readTime = x / 60 + " mins ago";
      } else if (x < 60 * 60 * 24) {
        readTime = x / 3600 + " hours ago";
      } else {
        readTime = x / 86400 + " days ago";
      }
    }

    holder.mTvNewsTime.setText(readTime);
    holder.mLlArticleDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // In delete mode a tap flips the row's selection and shows the new value on the checkbox.
        // Otherwise the tap goes to the listener with the position captured when the row was
        // bound.
        if (isDel) {
          item.setSel(!item.isSel());
          holder.mCbItemArticle.setChecked(item.isSel());
        } else {
          if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position);
          }
        }
      }
    });
  }

  /**
   * Returns null instead of throwing for a position at or past the end of the list.
   */
  public ArticleItem getItem(int position) {
    if (null != mData && position < mData.size()) {
      return mData.get(position);
    }
    return null;
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  public void setItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    LinearLayout mLlArticleDelete;
    CheckBox mCbItemArticle;
    RelativeLayout mRlItemArticleSel;
    TextView mTvNewsPicturesTitle;
    TextView mTvNewsPicturesName;
    TextView mTvNewsTime;
    ImageView mIvArticleGood;

    private ViewHolder(View view) {
      super(view);
      mLlArticleDelete = view.findViewById(R.id.ll_article_delete);
      mCbItemArticle = view.findViewById(R.id.cb_item_article);
      mRlItemArticleSel = view.findViewById(R.id.rl_item_article_sel);
      mTvNewsPicturesTitle = view.findViewById(R.id.tv_news_pictures_title);
      mTvNewsPicturesName = view.findViewById(R.id.tv_news_pictures_name);
      mTvNewsTime = view.findViewById(R.id.tv_news_time);
      mIvArticleGood = view.findViewById(R.id.iv_article_good);
    }
  }

  public interface OnItemClickListener {

    void onItemClick(View view, int position);

    void onDelAll();

    void onItemLikeClick(int position, int id);

  }
}
