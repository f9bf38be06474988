/*
 * Shows files as a RecyclerView grid and tracks a multi-selection by adapter position. Binding
 * picks each row's icon from the file's type as reported by WechatToolSdk: bundled drawables for
 * documents and audio, and a Glide thumbnail of the file path for video, images and other types,
 * plus a checked or unchecked mark. Taps reach the owner through FileSelectListener. Drag
 * selection through setSelected, toggleSelection and clearSelection all change one shared list and
 * report the new count to that listener.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.afollestad.dragselectrecyclerviewsample.RectangleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseApplication;
import com.evmetec.wxhfds.utils.FileCache;
import com.bravoza.lib.wechat.VOModel.VOSDcardFile;
import com.bravoza.lib.wechat.helper.WechatToolSdk;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter implements IDragSelectAdapter {
  private static final String[] LETTERS;
  private List<VOSDcardFile> files;
  /**
   * When true, each bound row hides its check mark with INVISIBLE, which keeps its layout space.
   * The flag is read at bind time, so changing it only affects rows bound afterwards.
   */
  public boolean hideCheckBox = false;
  RequestOptions requestOptions;
  private Context context;
  private List<Integer> itemHeights;
  /**
   * Selected adapter positions as boxed Integers. Each mutator avoids adding duplicates, and the
   * initial capacity of 16 is only a sizing hint.
   */
  private List<Integer> selectedPositions;
  private FileSelectListener selectListener;

  static {
    LETTERS = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z".split(" ");
  }

  public FileAdapter(Context context, List<VOSDcardFile> files, FileSelectListener listener, boolean hide) {
    this.files = files;
    this.context = context;
    this.hideCheckBox = hide;

    itemHeights = new ArrayList<>();
    try {
      FileCache.getInstance(context);
    } catch (Exception e) {
    }
    // one random height (300..800) per item
    for (int i = 0; i < files.size(); i++) {
      itemHeights.add((int) (Math.random() * 500 + 300));
    }

    requestOptions = new RequestOptions();
    requestOptions.centerCrop();

    selectedPositions = new ArrayList<>(16);
    selectListener = listener;
  }

  /**
   * Toggles the selection and notifies the change for that index.
   */
  public void toggleSelection(int index) {
    // remove(Integer.valueOf(index)) removes by value; remove(int) would instead drop the element
    // stored at that list slot.
    if (selectedPositions.contains(index))
      selectedPositions.remove(Integer.valueOf(index));
    else selectedPositions.add(index);

    // Rebinds only this row, so its check mark and foreground tint update.
    notifyItemChanged(index);

    if (selectListener != null)
      selectListener.onSelectionCountChanged(selectedPositions.size());
  }

  /**
   * Returns the live list, the same one as getSelectedPositions, so callers see later changes and
   * any edit they make alters the selection without a rebind.
   */
  public List<Integer> getSelectedItems() {
    return selectedPositions;
  }

  public List<Integer> getSelectedPositions() {
    return selectedPositions;
  }

  /**
   * Gives the file name at that position, not the file object.
   */
  public String getItem(int index) {
    return files.get(index).fileName;
  }

  @Override
  public int getItemCount() {
    return files.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    FileViewHolder h = (FileViewHolder) holder;
    VOSDcardFile file = files.get(position);
    Context context = h.itemView.getContext();
    // Both branches set the visibility because a recycled holder keeps whatever its previous bind
    // left.
    if (this.hideCheckBox) {
      h.checkBox.setVisibility(View.INVISIBLE);
    }else{
      h.checkBox.setVisibility(View.VISIBLE);
    }

    // Selected rows get a tinted foreground over the square and the checked drawable; unselected
    // rows clear the foreground by setting it to null.
    if (selectedPositions.contains(position)) {
      ColorDrawable selectedForeground = new ColorDrawable(
          ContextCompat.getColor(context, R.color.grid_foreground_selected)
      );
      h.text.setTextColor(ContextCompat.getColor(context, R.color.black));
      Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_checked).apply(requestOptions).into(h.checkBox);
      h.colorSquare.setForeground(selectedForeground);
    } else {
      ColorDrawable selectedForeground = null;
      h.text.setTextColor(ContextCompat.getColor(context, R.color.black));
      Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_unchecked).apply(requestOptions).into(h.checkBox);
      h.colorSquare.setForeground(selectedForeground);
    }

    h.colorSquare.setBackgroundColor(Color.WHITE);
    if (file != null) {
      String type = "";
      try {
        // If the lookup throws, the type falls back to "IMAGE", so the file path is still loaded
        // as a thumbnail.
        type = WechatToolSdk.getInstance().getTypesFromExt(file.ext);
      } catch (Exception e) {
        e.printStackTrace();
        type = "IMAGE";
      }
      // A recycled holder may still show a video's play overlay; only the VIDEO case shows it.
      h.playIcon.setVisibility(View.INVISIBLE);
      switch (type) {
        case "DOC":
          // Extensions are compared in lowercase, so "PDF" and "pdf" both get the PDF icon; a DOC
          // extension not listed here gets the generic icon.
          if (file.ext.toLowerCase().equals("doc") || file.ext.toLowerCase().equals("docx")) {
            Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_docx).apply(requestOptions).into(h.icon);
          } else if (file.ext.toLowerCase().equals("txt")) {
            Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_txt).apply(requestOptions).into(h.icon);
          } else if (file.ext.toLowerCase().equals("pdf")) {
            Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_pdf).apply(requestOptions).into(h.icon);
          } else if (file.ext.toLowerCase().equals("xls") || file.ext.toLowerCase().equals("xlsx")) {
            Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_xlsx).apply(requestOptions).into(h.icon);
          } else if (file.ext.toLowerCase().equals("zip")) {
            Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_zip).apply(requestOptions).into(h.icon);
          } else {
            Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_other).apply(requestOptions).into(h.icon);
          }
          break;
        case "AUDIO":
          Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_voice).apply(requestOptions).into(h.icon);
          h.playIcon.setVisibility(View.INVISIBLE);
          break;
        case "VIDEO":
          Glide.with(BaseApplication.instance.getApplicationContext()).load(file.pathIndex).apply(requestOptions).into(h.icon);
          h.playIcon.setVisibility(View.VISIBLE);
          break;
        case "IMAGE":
          Glide.with(BaseApplication.instance.getApplicationContext()).load(file.pathIndex).apply(requestOptions).into(h.icon);
          break;
        default:
          Glide.with(BaseApplication.instance.getApplicationContext()).load(file.pathIndex).apply(requestOptions).into(h.icon);
          break;
      }
      String name = file.fileName;
      // Names of 12 or fewer characters are shown unchanged. Longer names keep only their last 12
      // characters after "..", so "report_final_version.docx" becomes "..version.docx".
      if (name.length() > 12) {
        name = ".." + name.substring(name.length() - 12);
      }
      h.text.setText(name);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflates with the constructor's context rather than the parent's, and hands the same
    // listener to every holder.
    return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_files, parent, false), selectListener);
  }

  /**
   * Clear selected positions and notifies changes to update the view
   */
  public void clearSelection() {
    // Returns early when nothing is selected, so there is no rebind and no count callback.
    if (selectedPositions.isEmpty()) {
      return;
    }

    selectedPositions.clear();
    // Rebinds every row, since any of them may have been selected.
    notifyDataSetChanged();

    if (selectListener != null)
      selectListener.onSelectionCountChanged(0);
  }

  /**
   * Drag-selection entry point. Unlike toggleSelection, it sets an explicit state: it removes by
   * value or adds only if absent. It still rebinds the row and reports the count even when nothing
   * changed.
   */
  @Override public void setSelected(int index, boolean selected) {
    if (!selected)
      selectedPositions.remove(Integer.valueOf(index));
    else if (!selectedPositions.contains(index)) {
      selectedPositions.add(index);
    }

    notifyItemChanged(index);

    if (selectListener != null)
      selectListener.onSelectionCountChanged(selectedPositions.size());
  }

  @Override public boolean isIndexSelectable(int index) {
    return true;
  }

  /**
   * Implemented by the owner to get row taps and long presses with the adapter position, plus the
   * selection size after each change.
   */
  public interface FileSelectListener {
    void onItemClick(int position);

    void onItemLongClick(int position);

    void onSelectionCountChanged(int count);
  }

  class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    TextView text;
    ImageView icon;
    ImageView checkBox;
    ImageView playIcon;
    RectangleView colorSquare;
    private FileSelectListener listener;

    public FileViewHolder(View itemView, FileSelectListener listener) {
      super(itemView);
      this.listener = listener;
      icon = itemView.findViewById(R.id.icon);
      text = itemView.findViewById(R.id.text);
      checkBox = itemView.findViewById(R.id.checkbox);
      playIcon = itemView.findViewById(R.id.icon_play);
      colorSquare = itemView.findViewById(R.id.colorSquare);
      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
      if (listener != null) {
        // The position is read at click time. RecyclerView reports NO_POSITION (-1) when the
        // holder has no current position, and that value is passed on unchanged.
        listener.onItemClick(getAdapterPosition());
      }
    }

    @Override
    public boolean onLongClick(View view) {
      if (listener != null) {
        // Exceptions from the listener are caught and dropped. The method returns true either way,
        // so the long press is consumed and no click follows it.
        try {
          listener.onItemLongClick(getAdapterPosition());
        } catch (Exception e) {

        }
      }
      return true;
    }
  }
}
