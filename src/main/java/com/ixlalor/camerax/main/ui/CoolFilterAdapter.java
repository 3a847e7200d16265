/*
 * Builds and drives the horizontal filter strip: loadFilters copies the given filters into
 * filterTypes and appends each purchased shop group, enabled by an int flag of 1 in the default
 * SharedPreferences, in a fixed order while recording each group's start index and gathering the
 * shop names and thumbnail paths. onBindViewHolder draws each row, with a lock icon for ten named
 * filters when neither of two purchase flags is set and a favorite icon for names in the static
 * favorite list. A tap may be diverted to a purchase broadcast or a rate prompt before it selects
 * the row and notifies the listener. A long press copies a filter to index 2 as a favorite, or
 * removes that copy.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edit.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.filter.helper.FilterHelper;
import com.ixlalor.camerax.main.filter.helper.FilterType;
import com.peltetro.lululu.util.RateDialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The {@link RecyclerView.Adapter} class for filter list.
 */
public class CoolFilterAdapter extends RecyclerView.Adapter {
    /**
     * Index of the highlighted row; its name is drawn in the primary color and every other name in
     * white.
     */
    int selectedPosition;
    Context context;
    /**
     * List the RecyclerView shows: the given filters, then the enabled shop groups, with favorite
     * copies inserted from index 2 on long press.
     */
    public List<FilterType> filterTypes;
    /**
     * Source list as passed to the constructor; each loadFilters call copies it afresh into
     * filterTypes.
     */
    private List<FilterType> filters;
    /**
     * Names of the enabled shop filters only, appended group by group in the same order the groups
     * are added to filterTypes.
     */
    private List<String> filterNames;
    /**
     * Thumbnail file paths for the enabled shop filters, filled alongside filterNames;
     * onBindViewHolder reads from it when it draws a shop filter.
     */
    private ArrayList<String> thumbPaths;

    /**
     * Static, so favorites are shared by every adapter instance and live as long as the process.
     * Entries are filter names, the values onBindViewHolder compares against.
     */
    public static ArrayList<String> favoriteFilterNames = new ArrayList<>();
    /**
     * The toString of each favorited type, added and removed together with favoriteFilterNames.
     */
    public static ArrayList<String> favoriteFilterKeys = new ArrayList<>();
    /**
     * Kept by hand next to the favorite lists: it goes up by one on each add and down by one on
     * each removal.
     */
    public static int favoriteCount = 0;

    /**
     * Index in filterTypes where each shop group begins. A field is written only when its group is
     * enabled during loadFilters, so a disabled group keeps its earlier value, 0 at first.
     */
    private int outsideRStart;
    private int blackWhiteStart;
    private int lifeStart;
    private int portraitBStart;
    private int portraitMStart;
    private int seasideAStart;
    private int foodieAStart;
    private int stillLifeCStart;
    private int architectureMStart;
    private int outsideVStart;
    private int seasonStart;

    /**
     * Set to true whenever a favorite is added; nothing in this class sets it back to false.
     */
    public boolean hasNewFavorite;

    public CoolFilterAdapter(final Context context,
                             final List<FilterType> filters) {
        // The item at index 1 starts out highlighted.
        selectedPosition = 1;
        this.filters = filters;
        this.context = context;

        // The list is built up front, so getItemCount and binding work from the first layout pass.
        loadFilters();
    }

    @Override
    public int getItemCount() {
        // Reports zero while filterTypes has not been created.
        return filterTypes == null ? 0 : filterTypes.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
                                 final int position) {
        final FilterViewHolder holder = (FilterViewHolder) viewHolder;
        final FilterType type = filterTypes.get(position);

        // The store tile shows only an image, with no name, lock or favorite icon. INVISIBLE keeps
        // the name's space in the layout, while GONE drops the icons.
        if (type == FilterType.STORE) {
            // Locked content applies only when both purchase flags are false. Both default to
            // false, so a fresh install counts as needing the purchase.
            boolean is_need_prime = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) &&
                                    !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false);
            if (is_need_prime) {
                holder.thumbView.setImageResource(R.drawable.ic_filter_store_prime);
            } else {
                holder.thumbView.setImageResource(R.drawable.filter_store);
            }
            if (holder.nameView != null) {
                holder.nameView.setVisibility(View.INVISIBLE);
            }
            if (holder.primeIcon != null) {
                holder.primeIcon.setVisibility(View.GONE);
            }
            if (holder.favoriteIcon != null) {
                holder.favoriteIcon.setVisibility(View.GONE);
            }
        } else {
            boolean is_need_prime = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) &&
                                    !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false);
            if (is_need_prime) {
                String filter_name = FilterHelper.getFilterName(type);
                // These ten names must match the list in the click handler below; the lock icon
                // and the tap gate are decided separately.
                if (filter_name.equals("Nostalgia") || filter_name.equals("Pink") || filter_name.equals("Oslo") || filter_name.equals("Rococo")
                    || filter_name.equals("Rise") || filter_name.equals("Rosy") || filter_name.equals("Romance") || filter_name.equals("Skin Whiten")
                    || filter_name.equals("Sweets") || filter_name.equals("Sakura")) {
                    if (holder.primeIcon != null) {
                        holder.primeIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.primeIcon != null) {
                        holder.primeIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                if (holder.primeIcon != null) {
                    holder.primeIcon.setVisibility(View.GONE);
                }
            }

            // Matching is by display name, so every row whose type has a favorited name shows the
            // heart, both the copy at the top and the filter further down.
            if (favoriteFilterNames.size() > 0) {
                String filter_name = FilterHelper.getFilterName(type);
                if (favoriteFilterNames.contains(filter_name)) {
                    if (holder.favoriteIcon != null) {
                        holder.favoriteIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.favoriteIcon != null) {
                        holder.favoriteIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                if (holder.favoriteIcon != null) {
                    holder.favoriteIcon.setVisibility(View.GONE);
                }
            }

            // Any failure, such as an index outside thumbPaths, is swallowed and leaves the
            // recycled view showing whatever image it had before. decodeFile returns null for an
            // unreadable file, which clears the image.
            try {
                if (null != holder.thumbView) {
                    if (FilterHelper.isShopFilter(type)) {
                        // Shop thumbnails are looked up by row position minus 95 minus the number
                        // of favorites; for example, row 98 with one favorite reads thumbPaths
                        // index 2.
                        holder.thumbView.setImageBitmap(BitmapFactory.decodeFile(thumbPaths.get(position - 95 - favoriteFilterNames.size())));
                    } else {
                        holder.thumbView.setImageBitmap(FilterHelper.getFilterThumbnail(context, type));
                    }
                }
            } catch (final Exception e) {

            }
            if (null != holder.nameView) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(FilterHelper.getFilterName(type));
            }

            // Every name color is reset on each bind, so recycled rows never keep an old
            // highlight.
            if (position == selectedPosition) {
                if (holder.nameView != null) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.primary_color));
                }
            } else {
                if (holder.nameView != null) {
                    holder.nameView.setTextColor(Color.WHITE);
                }
            }
        }

        if (null != holder.rootView) {
            // The listener captures this bind's position and type. Every change to the list or the
            // selection calls notifyDataSetChanged, which rebinds the visible rows and so
            // refreshes these captured values.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Checked again at tap time rather than at bind time, so a purchase made after
                    // the row was drawn takes effect at once.
                    boolean is_need_prime = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false);
                    if (is_need_prime) {
                        String filter_name = FilterHelper.getFilterName(type);
                        if (filter_name.equals("Nostalgia") || filter_name.equals("Pink") || filter_name.equals("Oslo") || filter_name.equals("Rococo")
                            || filter_name.equals("Rise") || filter_name.equals("Rosy") || filter_name.equals("Romance") || filter_name.equals("Skin Whiten")
                            || filter_name.equals("Sweets") || filter_name.equals("Sakura")) {
                            // A locked filter only asks the screen to show the purchase view;
                            // selection and the listener are left alone.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                            return;
                        }

                        // The rate-prompt path runs only for users without a purchase, skips the
                        // Store and Original entries, and is switched off once
                        // prime_is_need_to_show_rate_dialog is stored as false.
                        if (!filter_name.equals("Store") && !filter_name.equals("Original") && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                                // The first qualifying tap only stamps the flag and the current
                                // time, then returns; that tap selects nothing.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                // clickCount is static on RateDialogHelper, so clicks are counted
                                // across every place that touches it. The check runs on every
                                // second click, and the counter is reset to 0 whether or not the
                                // dialog shows.
                                RateDialogHelper.clickCount ++;
                                if (RateDialogHelper.clickCount == 2) {
                                    // A missing timestamp reads as 0, so the elapsed time is huge
                                    // and the prompt shows.
                                    long lastShowRateDialogTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                                    long showRateDialogTimeLimit = (System.currentTimeMillis() - lastShowRateDialogTime) / 1000L;
                                    // The limit is 8 × 60 × 60 = 28,800 seconds. For example, a
                                    // stamp from 9 hours ago gives 32,400 seconds, which passes,
                                    // while one from 2 hours ago gives 7,200, which does not.
                                    if (showRateDialogTimeLimit > 8 * 60 * 60) {
                                        RateDialogHelper.clickCount = 0;
                                        // After the prompt the time is stamped again and the tap
                                        // returns without changing the selection.
                                        RateDialogHelper.showRateDialog(context);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                        return;
                                    } else {
                                        RateDialogHelper.clickCount = 0;
                                    }
                                }
                            }
                        }
                    }

                    // Row 0 is never made the highlighted row, yet the listener below is still
                    // told about a tap on it.
                    if (position != 0) {
                        selectedPosition = position;
                        // A full rebind is needed because both the old and the new highlighted
                        // rows change color.
                        notifyDataSetChanged();
                    }
                    if (listener != null) {
                        // onFilterSelected is called first and onPositionChanged second, both with
                        // the same position.
                        listener.onFilterSelected(position, filterTypes.get(position));
                        listener.onPositionChanged(position);
                    }
                }
            });
        }

        if (null != holder.rootView) {
            // Returning true in every branch consumes the long press, so a plain click never fires
            // after it.
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The store tile, the Original entry and shop filters cannot be favorited.
                    if (type == FilterType.STORE || FilterHelper.getFilterName(type).equals("Original")) {
                        return true;
                    }

                    if (FilterHelper.isShopFilter(type)) {
                        return true;
                    }

                    String filter_name = FilterHelper.getFilterName(type);
                    // Both branches that add a favorite do the same work; an empty favorite list
                    // simply skips the contains check.
                    if (favoriteFilterNames.size() == 0) {
                        // Favorites go in at index 2, ahead of the earlier favorites, so the most
                        // recent one sits nearest the front.
                        filterTypes.add(2, type);
                        favoriteFilterNames.add(filter_name);
                        favoriteFilterKeys.add(type.toString());
                        // Every row from index 2 on moves down one, so a highlighted row there
                        // follows it; for example, a highlight at 5 becomes 6, while one at 0 or 1
                        // stays put.
                        if (selectedPosition > 1) {
                            selectedPosition += 1;
                        }
                        favoriteCount += 1;
                        if (holder.favoriteIcon != null) {
                            holder.favoriteIcon.setVisibility(View.VISIBLE);
                        }
                        hasNewFavorite = true;
                        // Asks the screen to offer a jump back to the start of the strip, where
                        // the new favorite now sits.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_goto_filter_first_item_layout"));
                        // Every row below the insert moves, so the whole list is rebound.
                        notifyDataSetChanged();
                        // Records which filter was favorited as an analytics event parameter.
                        MobclickAgent.onEvent(context, "main_click_filter_collect_para", filter_name);
                    } else {
                        if (favoriteFilterNames.contains(filter_name)) {
                            // Removes the first row, scanning from index 0, whose name matches.
                            // Favorite copies sit from index 2, so when the matching filter lies
                            // further down the list, this removes the copy.
                            for (int i = 0; i < filterTypes.size(); i++) {
                                if (FilterHelper.getFilterName(filterTypes.get(i)).equals(filter_name)) {
                                    filterTypes.remove(i);
                                    break;
                                }
                            }
                            favoriteFilterNames.remove(filter_name);
                            favoriteFilterKeys.remove(type.toString());
                            // Mirrors the shift made on insert; for example, a highlight at 6
                            // moves back to 5.
                            if (selectedPosition > 1) {
                                selectedPosition -= 1;
                            }
                            favoriteCount -= 1;
                            if (holder.favoriteIcon != null) {
                                holder.favoriteIcon.setVisibility(View.GONE);
                            }
                            notifyDataSetChanged();
                        } else {
                            filterTypes.add(2, type);
                            favoriteFilterNames.add(filter_name);
                            favoriteFilterKeys.add(type.toString());
                            if (selectedPosition > 1) {
                                selectedPosition += 1;
                            }
                            favoriteCount += 1;
                            if (holder.favoriteIcon != null) {
                                holder.favoriteIcon.setVisibility(View.VISIBLE);
                            }
                            hasNewFavorite = true;
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_goto_filter_first_item_layout"));
                            notifyDataSetChanged();
                            MobclickAgent.onEvent(context, "main_click_filter_collect_para", filter_name);
                        }
                    }
                    // Sent after both adding and removing, so listeners can refresh any stored
                    // favorite state.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("set_favorite_filter_status"));
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {
        // The row is inflated without being attached to the parent, as RecyclerView attaches it
        // itself.
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.filter_item_layout, parent, false);

        final FilterViewHolder holder = new FilterViewHolder(view);
        // findViewById returns null when an id is missing from the layout, which is why every view
        // is null-checked during binding.
        holder.thumbView = view.findViewById(R.id.filter_thumb_image);
        holder.nameView = view.findViewById(R.id.filter_thumb_name);
        holder.rootView = view.findViewById(R.id.filter_root);
        holder.primeIcon = view.findViewById(R.id.prime_icon);
        holder.favoriteIcon = view.findViewById(R.id.favorite_icon);
        return holder;
    }

    /**
     * No range check is made; the value is only compared against positions during binding.
     */
    public final void setSelectedPosition(final int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The whole build sits in one try block whose catch ignores the error, so any exception stops
     * loading at that point. filterTypes then holds only what was added before the failure, and
     * the later fields keep their old values.
     */
    public final void loadFilters() {
        try {
            // The list object is reused when it exists, so anyone holding a reference to
            // filterTypes sees the new contents.
            if (filterTypes == null) {
                filterTypes = new ArrayList<>();
            } else {
                filterTypes.clear();
            }
            // The rebuilt list holds the given filters and the shop groups; favorite copies added
            // by long press are not put back here.
            filterTypes.addAll(filters);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

            // A group counts as enabled only when its stored value is exactly 1; a missing key
            // reads as 0.
            int isOutside = sp.getInt("outside_r",0);
            int isBlackWhite = sp.getInt("blackwhite", 0);
            int isLife = sp.getInt("life",0);
            int isPortraitB = sp.getInt("portrait_b",0);
            int isPortraitM = sp.getInt("portrait_m",0);
            int isSeaside = sp.getInt("seaside_a",0);
            int isFoodie = sp.getInt("foodie_a",0);
            int isStillLife = sp.getInt("stilllife_c",0);
            int isArchitecture = sp.getInt("architecture_m",0);
            int isOutsideV = sp.getInt("outside_v",0);
            int isSeason = sp.getInt("season",0);

            final ArrayList<FilterType> outsideFiles = isOutside == 1 ? FilterHelper.getShopFilterTypes("outside_r") :null;
            final ArrayList<FilterType> blackWhiteFiles = isBlackWhite == 1 ? FilterHelper.getShopFilterTypes("blackwhite") : null;
            final ArrayList<FilterType> lifeFiles = isLife == 1 ? FilterHelper.getShopFilterTypes("life") :null;
            final ArrayList<FilterType> portraitBFiles = isPortraitB == 1 ? FilterHelper.getShopFilterTypes("portrait_b") :null;
            final ArrayList<FilterType> portraitMFiles = isPortraitM == 1 ? FilterHelper.getShopFilterTypes("portrait_m") :null;
            final ArrayList<FilterType> seasideFiles = isSeaside == 1 ? FilterHelper.getShopFilterTypes("seaside_a") :null;
            final ArrayList<FilterType> foodieFiles = isFoodie == 1 ? FilterHelper.getShopFilterTypes("foodie_a") :null;
            final ArrayList<FilterType> stillLifeFiles = isStillLife == 1 ? FilterHelper.getShopFilterTypes("stilllife_c") :null;
            final ArrayList<FilterType> architectureFiles = isArchitecture == 1 ? FilterHelper.getShopFilterTypes("architecture_m") :null;
            final ArrayList<FilterType> outsideVFiles = isOutsideV == 1 ? FilterHelper.getShopFilterTypes("outside_v") :null;
            final ArrayList<FilterType> seasonFiles = isSeason == 1 ? FilterHelper.getShopFilterTypes("season") :null;

            if (outsideFiles != null) {
                // The start is the list size before the group is appended. For example, with 20
                // base filters, an 8-filter outside_r group starts at 20 and a following
                // blackwhite group starts at 28.
                outsideRStart = filterTypes.size();
                filterTypes.addAll(outsideFiles);
            }

            if (blackWhiteFiles != null) {
                blackWhiteStart = filterTypes.size();
                filterTypes.addAll(blackWhiteFiles);
            }

            if (lifeFiles != null) {
                lifeStart = filterTypes.size();
                filterTypes.addAll(lifeFiles);
            }

            if (portraitBFiles != null) {
                portraitBStart = filterTypes.size();
                filterTypes.addAll(portraitBFiles);
            }

            if (portraitMFiles != null) {
                portraitMStart = filterTypes.size();
                filterTypes.addAll(portraitMFiles);
            }

            if (seasideFiles != null) {
                seasideAStart = filterTypes.size();
                filterTypes.addAll(seasideFiles);
            }

            if (foodieFiles != null) {
                foodieAStart = filterTypes.size();
                filterTypes.addAll(foodieFiles);
            }

            if (stillLifeFiles != null) {
                stillLifeCStart = filterTypes.size();
                filterTypes.addAll(stillLifeFiles);
            }

            if (architectureFiles != null) {
                architectureMStart = filterTypes.size();
                filterTypes.addAll(architectureFiles);
            }

            if (outsideVFiles != null) {
                outsideVStart = filterTypes.size();
                filterTypes.addAll(outsideVFiles);
            }

            if (seasonFiles != null) {
                seasonStart = filterTypes.size();
                filterTypes.addAll(seasonFiles);
            }


            // Fresh lists are made on every load, so shop names from an earlier load are dropped.
            filterNames = new ArrayList<>();
            thumbPaths = new ArrayList<>();

            // Shop filter data is read from the app's internal files directory, one folder key per
            // group.
            File files = context.getFilesDir();
            String[] outsideNames = null;
            String[] outsidePaths = null;
            String[] blackWhiteNames = null;
            String[] blackWhitePaths = null;
            String[] lifeNames = null;
            String[] lifePaths = null;
            String[] portraitBNames = null;
            String[] portraitBPaths = null;
            String[] portraitMNames = null;
            String[] portraitMPaths = null;
            String[] seasideNames = null;
            String[] seasidePaths = null;
            String[] foodieNames = null;
            String[] foodiePaths = null;
            String[] stillLifeNames = null;
            String[] stillLifePaths = null;
            String[] architectureNames = null;
            String[] architecturePaths = null;
            String[] outsideVNames = null;
            String[] outsideVPaths = null;
            String[] seasonNames = null;
            String[] seasonPaths = null;
            if (isOutside == 1) {
                outsideNames = FilterShop.getFilterNames(files.getAbsolutePath(), "outside_r");
                outsidePaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "outside_r");
            }
            if (isBlackWhite == 1) {
                blackWhiteNames = FilterShop.getFilterNames(files.getAbsolutePath(), "blackwhite");
                blackWhitePaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "blackwhite");
            }
            if (isLife == 1) {
                lifeNames = FilterShop.getFilterNames(files.getAbsolutePath(), "life");
                lifePaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "life");
            }
            if (isPortraitB == 1) {
                portraitBNames = FilterShop.getFilterNames(files.getAbsolutePath(), "portrait_b");
                portraitBPaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "portrait_b");
            }
            if (isPortraitM == 1) {
                portraitMNames = FilterShop.getFilterNames(files.getAbsolutePath(), "portrait_m");
                portraitMPaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "portrait_m");
            }
            if (isSeaside == 1) {
                seasideNames = FilterShop.getFilterNames(files.getAbsolutePath(), "seaside_a");
                seasidePaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "seaside_a");
            }
            if (isFoodie == 1) {
                foodieNames = FilterShop.getFilterNames(files.getAbsolutePath(), "foodie_a");
                foodiePaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "foodie_a");
            }
            if (isStillLife == 1) {
                stillLifeNames = FilterShop.getFilterNames(files.getAbsolutePath(), "stilllife_c");
                stillLifePaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "stilllife_c");
            }
            if (isArchitecture == 1) {
                architectureNames = FilterShop.getFilterNames(files.getAbsolutePath(), "architecture_m");
                architecturePaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "architecture_m");
            }
            if (isOutsideV == 1) {
                outsideVNames = FilterShop.getFilterNames(files.getAbsolutePath(), "outside_v");
                outsideVPaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "outside_v");
            }
            if (isSeason == 1) {
                seasonNames = FilterShop.getFilterNames(files.getAbsolutePath(), "season");
                seasonPaths = FilterShop.getThumbPaths(files.getAbsolutePath(), "season");
            }
            // Only the names array is null-checked. A null paths array makes Collections.addAll
            // throw, and the outer catch then ends loading, leaving out this group and every later
            // one.
            if (outsideNames != null) {
                Collections.addAll(filterNames, outsideNames);
                Collections.addAll(thumbPaths, outsidePaths);
            }
            if (blackWhiteNames != null) {
                Collections.addAll(filterNames, blackWhiteNames);
                Collections.addAll(thumbPaths, blackWhitePaths);
            }
            if (lifeNames != null) {
                Collections.addAll(filterNames, lifeNames);
                Collections.addAll(thumbPaths, lifePaths);
            }
            if (portraitBNames != null) {
                Collections.addAll(filterNames, portraitBNames);
                Collections.addAll(thumbPaths, portraitBPaths);
            }
            if (portraitMNames != null) {
                Collections.addAll(filterNames, portraitMNames);
                Collections.addAll(thumbPaths, portraitMPaths);
            }
            if (seasideNames != null) {
                Collections.addAll(filterNames, seasideNames);
                Collections.addAll(thumbPaths, seasidePaths);
            }
            if (foodieNames != null) {
                Collections.addAll(filterNames, foodieNames);
                Collections.addAll(thumbPaths, foodiePaths);
            }
            if (stillLifeNames != null) {
                Collections.addAll(filterNames, stillLifeNames);
                Collections.addAll(thumbPaths, stillLifePaths);
            }
            if (architectureNames != null) {
                Collections.addAll(filterNames, architectureNames);
                Collections.addAll(thumbPaths, architecturePaths);
            }
            if (outsideVNames != null) {
                Collections.addAll(filterNames, outsideVNames);
                Collections.addAll(thumbPaths, outsideVPaths);
            }
            if (seasonNames != null) {
                Collections.addAll(filterNames, seasonNames);
                Collections.addAll(thumbPaths, seasonPaths);
            }

        } catch (final Exception e) {

        }
    }


    /**
     * Set by setOnFilterChangeListener; taps are still handled while it is null, with only the
     * callbacks skipped.
     */
    OnFilterChangeListener listener;

    public void setOnFilterChangeListener(final OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the recorded start of a known group key and 0 for any other string. A group that was
     * not enabled returns its stale value, 0 unless an earlier load set it.
     */
    public final int getGroupStart(String name) {
        if ("outside_r".equals(name)) {
            return outsideRStart;
        } else if ("blackwhite".equals(name)) {
            return blackWhiteStart;
        } else if ("life".equals(name)) {
            return lifeStart;
        } else if ("portrait_b".equals(name)) {
            return portraitBStart;
        } else if ("portrait_m".equals(name)) {
            return portraitMStart;
        } else if ("seaside_a".equals(name)) {
            return seasideAStart;
        } else if ("foodie_a".equals(name)) {
            return foodieAStart;
        } else if ("stilllife_c".equals(name)) {
            return stillLifeCStart;
        } else if ("architecture_m".equals(name)) {
            return architectureMStart;
        } else if ("outside_v".equals(name)) {
            return outsideVStart;
        } else if ("season".equals(name)) {
            return seasonStart;
        }
        return 0;
    }

    public final String getFilterName(int position) {
        try {
            // The shop name index is the position minus the number of favorites; for example,
            // position 12 with two favorites reads filterNames index 10.
            return filterNames.get(position - favoriteFilterNames.size());
        } catch (Exception e) {
            // Any lookup failure falls back to the first shop name. With no shop names loaded,
            // this second call throws IndexOutOfBoundsException out of the method.
            return filterNames.get(0);
        }
    }

    public final FilterType getFilterType(int position) {
        // Reads filterTypes directly, so positions count favorite copies and shop groups alike.
        return filterTypes.get(position);
    }

    /**
     * Receives taps that pass the purchase and rate-prompt checks, including taps on row 0.
     */
    public interface OnFilterChangeListener {
        void onFilterSelected(final int position, final FilterType type);
        void onPositionChanged(final int position);
    }

    /**
     * Its view fields are filled by onCreateViewHolder rather than by the constructor, and any of
     * them may be null.
     */
    final class FilterViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        FrameLayout rootView;
        TextView nameView;
        ImageView primeIcon;
        ImageView favoriteIcon;

        public FilterViewHolder(final View itemView) {
            super(itemView);

        }

    }
}
