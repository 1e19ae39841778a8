/*
 * Backs an expandable checklist with one group per chapter and one checkbox row per verse. Check
 * states live in parallel lists indexed by group and child position. The constructor builds
 * numbered verse labels, then initChecks fills every state with false. Clicking a row's checkbox
 * flips that row and recomputes its group's flag, and clicking a group's checkbox pushes the
 * group's new state to every row. Clicking the group's surrounding layout either collapses the
 * group or loads the chapter's page into details and expands it, so row text always comes from the
 * most recently expanded chapter.
 */
package app.checklist;

import com.draverio.ezanvakti.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import model.AyahGroup;
import model.ChapterInfo;

import app.arabic.QuranDatabase;

public class ChecklistAdapter extends BaseExpandableListAdapter {

    public Context context;
    public ArrayList<ChapterInfo> chapters;
    /**
     * Outer index is the group position with one inner list per chapter and one label per verse,
     * and its size is what getGroupCount reports.
     */
    public ArrayList<ArrayList<String>> childLabels = new ArrayList<ArrayList<String>>();
    /**
     * Mirrors the shape of childLabels, and entries are replaced in place by removing and
     * re-adding at the same index.
     */
    public ArrayList<ArrayList<Boolean>> childChecks = new ArrayList<ArrayList<Boolean>>();
    public ArrayList<Boolean> groupChecks = new ArrayList<Boolean>();
    public String[] groupLabels;
    public QuranDatabase document;
    /**
     * Null until a group is first expanded, then replaced on every expansion.
     */
    public AyahGroup details;
    public ExpandableListView listView;

    public ChecklistAdapter(Context context, ExpandableListView listView, ArrayList<ChapterInfo> chapters) {
        this.context = context;
        // Opened once here and reused by toggleExpansion for every page load.
        document = new QuranDatabase(this.context, 5);
        this.chapters = chapters;
        this.listView = listView;
        for (int i = 0; i < this.chapters.size(); i++) {
            ArrayList<String> children = new ArrayList<String>();
            for (int j = 0; j < this.chapters.get(i).getVerseCount(); j++) {
                // Labels count from 1, so index 0 gives "1. " followed by the localized string
                // resource.
                children.add((j+1) + ". " + this.context.getString(R.string.textViewAlAg));
            }
            childLabels.add(i, children);
        }
        Resources res = this.context.getResources();
        groupLabels = res.getStringArray(R.array.arrayMainChecklist);
        // Must run after childLabels is filled because initChecks sizes both state lists from it.
        initChecks();
    }

    public ArrayList<ArrayList<Boolean>> getChildChecks() {
        return childChecks;
    }

    public ArrayList<Boolean> getGroupChecks() {
        return groupChecks;
    }

    /**
     * Appends one false per group and one per verse, so chapters of 7 and 286 verses give
     * groupChecks [false, false] and inner lists of 7 and 286 falses.
     */
    public final void initChecks() {
        for (int i = 0; i < childLabels.size(); i++) {
            groupChecks.add(i, false);

            ArrayList<Boolean> children = new ArrayList<>();
            for (int j = 0; j < childLabels.get(i).size(); j++) {
                children.add(false);
            }

            childChecks.add(i, children);
        }
    }

    /**
     * Cached in each row view's tag so recycled views skip the findViewById lookups; group rows
     * fill checkBox and container, child rows fill checkBox and text.
     */
    public class RowHolder {
        public CheckBox checkBox;
        public TextView text;
        public LinearLayout container;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return childLabels.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        RowHolder holder;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, which is what the InflateParams suppression covers.
            convertView = infalInflater.inflate(R.layout.checklist_item, null);

            holder = new RowHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checklistItemCheckBox);
            holder.text = (TextView) convertView.findViewById(R.id.checkListAlagSty);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        holder.checkBox.setText((childLabels.get(groupPosition)).get(childPosition));
        // details is null until a group is expanded, and afterwards holds the last expanded
        // chapter's page. Any failure here clears the text view.
        try {
            holder.text.setText(details.getVerses().get(childPosition).getText());
        } catch (Exception ignored) {
            holder.text.setText("");
        }

        // Create the check states of a group that has none yet.
        if (childChecks.size() <= groupPosition) {
            ArrayList<Boolean> children = new ArrayList<>();
            for (int i = 0; i < childLabels.get(groupPosition).size(); i++) {
                if (children.size() > childPosition) {
                    children.add(childPosition, false);
                } else {
                    children.add(false);
                }
            }

            if (childChecks.size() > groupPosition) {
                childChecks.add(groupPosition, children);
            } else {
                childChecks.add(children);
            }
        } else {
            // Recycled views keep the previous row's checked state, so the stored state is written
            // back here on every bind.
            holder.checkBox.setChecked(childChecks.get(groupPosition).get(childPosition));
        }

        // Reattached on every bind so a recycled view toggles the row it now shows rather than the
        // one it showed before.
        holder.checkBox.setOnClickListener(v -> toggleChild(groupPosition, childPosition, v));

        return convertView;
    }

    /**
     * Flips one row and then sets the group flag true only if every row in the group is now
     * checked; unchecking always clears it. For three rows with two checked, checking the third
     * makes allChecked true. notifyDataSetChanged redraws so the group checkbox follows.
     */
    public final void toggleChild(int groupPosition, int childPosition, View v) {
        boolean checked = childChecks.get(groupPosition).get(childPosition);
        checked = !checked;
        // The int argument selects List.remove by index, so this pair replaces the value at
        // childPosition.
        childChecks.get(groupPosition).remove(childPosition);
        childChecks.get(groupPosition).add(childPosition,checked);
        if(checked){
            boolean allChecked = true;
            for (int i = 0; i < childChecks.get(groupPosition).size(); i++){
                if(!childChecks.get(groupPosition).get(i)){
                    allChecked = false;
                    break;
                }
            }

            groupChecks.remove(groupPosition);
            if(allChecked){
                groupChecks.add(groupPosition,true);
            }else{
                groupChecks.add(groupPosition,false);
            }
        }else{
            groupChecks.remove(groupPosition);
            groupChecks.add(groupPosition,false);

        }
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return (childLabels.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return childLabels.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return childLabels.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        RowHolder holder;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.checklist_group, null);
            holder = new RowHolder();

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checklistItemCheckBox);
            // The checkbox's parent layout handles expand and collapse clicks separately from the
            // checkbox itself.
            holder.container = (LinearLayout) holder.checkBox.getParent();
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        // The title comes from the chapter name rather than groupLabels.
        holder.checkBox.setText(chapters.get(groupPosition).getName());

        if (groupChecks.size() <= groupPosition) {
            groupChecks.add(groupPosition, false);
        } else {
            holder.checkBox.setChecked(groupChecks.get(groupPosition));
        }

        holder.checkBox.setOnClickListener(v -> toggleGroup(groupPosition, v));

        // isExpanded is the state captured when this row was bound.
        holder.container.setOnClickListener(v -> toggleExpansion(isExpanded, groupPosition, v));

        return convertView;
    }

    /**
     * Every row takes the negation of the old group flag, so a group at false becomes true along
     * with all its rows, regardless of their individual states.
     */
    public final void toggleGroup(int groupPosition, View v) {
        boolean checked = groupChecks.get(groupPosition);
        groupChecks.remove(groupPosition);
        groupChecks.add(groupPosition, !checked);
        for (int i = 0; i < childLabels.get(groupPosition).size(); i++) {
            childChecks.get(groupPosition).remove(i);
            childChecks.get(groupPosition).add(i, !checked);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    public final void toggleExpansion(boolean isExpanded, int groupPosition, View v) {
        if (isExpanded) {
            listView.collapseGroup(groupPosition);
        } else {
            // The page is loaded before expandGroup so that child rows bound during expansion read
            // their verse text from it.
            details = document.loadPage(chapters.get(groupPosition).getPage(), false, true);
            listView.expandGroup(groupPosition);
        }
    }
}
