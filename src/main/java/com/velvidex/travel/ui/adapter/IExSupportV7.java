package com.velvidex.travel.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Combines the methods of android.widget.ExpandableListAdapter with the view-type methods of
 * HeterogeneousExpandableList. Type methods must return values from 0 to the matching count minus
 * one, because list views use them to choose recycled views.
 */
public interface IExSupportV7 {

    /**
     * Register a DataSetObserver to listen to data source changes
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Total number of groups
     */
    int getGroupCount();

    /**
     * Number of group view types
     */
    int getGroupTypeCount();

    /**
     * View type of the group at the given position
     */
    int getGroupType(int groupPosition);

    /**
     * Number of children in the group at the given position
     */
    int getChildrenCount(int groupPosition);

    /**
     * Number of child view types
     */
    int getChildTypeCount();

    /**
     * View type of the child at the given group and child position
     */
    int getChildType(int groupPosition, int childPosition);

    /**
     * According to the group position obtain a reference to the group
     */
    Object getGroup(int groupPosition);

    /**
     * According to the group position obtain the ID of the group
     */
    long getGroupId(int groupPosition);

    /**
     * According to the group position and child position obtain a reference to the child
     */
    Object getChild(int groupPosition, int childPosition);

    /**
     * According to the group position and child position obtain the ID of the child
     */
    long getChildId(int groupPosition, int childPosition);

    /**
     * Indicates whether groups and children have stable IDs
     */
    boolean hasStableIds();

    /**
     * Returns the view representing the group at the given position
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    /**
     * Returns the view representing the child at the given position
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent);

    /**
     * Whether the child at the given position can be selected
     */
    boolean isChildSelectable(int groupPosition, int childPosition);

    /**
     * @return Whether all items are enabled
     */
    boolean areAllItemsEnabled();

    /**
     * Called when a group is collapsed
     */
    public void onGroupCollapsed(int groupPosition);

    /**
     * Called when a group is expanded
     */
    public void onGroupExpanded(int groupPosition);

}
