/*
 * Shows sectioned data in a single ListView by flattening each section into one header item
 * followed by its rows. A subclass supplies a TableViewControllerDelegate, which gives the title,
 * the section and row counts, and the text and colour of each row, and which receives taps. The
 * list adapter and the tap listener both turn a flat list position into a section and row through
 * getIndexPathFromPosition, where row -1 means the header. The delegate's getView then builds or
 * reuses the row view, choosing a header or a cell look from that row value. The adapter and the
 * position mapping call the delegate without a null check, so it must be set before the list asks
 * for items.
 */
package com.solvitix.solvitix.viewcontrollers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.solvitix.IndexPath;
import com.solvitix.solvitix.MainActivity;
import com.solvitix.solvitix.common.R;

import java.util.HashMap;

public class TableViewController
    extends CBViewController
{
    /**
     * Set by subclasses. Setting the title in viewDidLoad is skipped when it is null, but the list
     * calls always use it.
     */
    protected TableViewControllerDelegate delegate;
    
    public TableViewController(HashMap<String, Object> spec)
    {
        super(spec);
    }
    
    public void loadView()
    {
        // The layout must contain the list and title-bar views that viewDidLoad looks up by id.
        view = inflateLayout(R.layout.tableview,null);
    }
    
    public void viewDidLoad()
    {
        super.viewDidLoad();
        
        ListView listview = (ListView)view.findViewById(R.id.TableView_ListView);
        TextView titleTextView = (TextView)view.findViewById(R.id.TableView_TitleBarTextView);
        
        if (delegate != null)
        {
            titleTextView.setText(delegate.getTitle());
        }
        
        MainActivity.sharedActivity().assignDefaultBoldFontToViews(titleTextView);
        
        // The resource id given here does not shape the rows, since getView is overridden to take
        // views from the delegate.
        MyArrayAdapter adapter = new MyArrayAdapter(MainActivity.sharedActivity(), android.R.layout.simple_list_item_1);
        listview.setAdapter(adapter);
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A header tap arrives as row -1 and a position past the last section as
                // IndexPath.INVALID; the delegate decides what to do with each.
                IndexPath indexPath = getIndexPathFromPosition(position);
                
                if (delegate != null)
                {
                    delegate.onRowSelected(view, indexPath, id);
                }
            }
        });
    }
    
    /**
     * Maps a list position to a section and row. Each section starts with a
     * header item, which gets row -1.
     */
    private IndexPath getIndexPathFromPosition(int position)
    {
        IndexPath indexPath;
        
        int nSections = delegate.getNumberOfSections();
        
        if (nSections > 0)
        {
            int startPosition = 0;
            int endPosition = 0;
    
            for (int section = 0; section < nSections; section++)
            {
                startPosition = endPosition;
                // Each section spans its rows plus one header item, so endPosition becomes the
                // first position of the next section.
                endPosition = endPosition + delegate.getNumberOfRowsInSection(section) + 1;
                
                if (position < endPosition)
                {
                    // Example with sections of 2 and 3 rows: section 0 covers positions 0 to 2 and
                    // section 1 covers positions 3 to 6. Position 4 gives 4 - 3 = 1, and after
                    // subtracting the header that is row 0 of section 1.
                    int row = position - startPosition;
                    indexPath = new IndexPath(section,row - 1);
                    return indexPath;
                }
            }
            
            // Reached when the position is at or past the total item count.
            return IndexPath.INVALID;
        }
        else
        {
            return IndexPath.INVALID;
        }
    }

    /**
     * ArrayAdapter that takes its rows and views from the delegate.
     */
    private class MyArrayAdapter
        extends ArrayAdapter<Object>
    {
        public MyArrayAdapter(Context context,int textViewResourceId)
        {
            // The backing array stays empty; getCount and getView replace what ArrayAdapter would
            // otherwise take from it.
            super(context, textViewResourceId, new Object[]{});
        }
        
        public int getCount()
        {
            int endPosition = 0;
            int nSections = delegate.getNumberOfSections();
            
            for (int i = 0; i < nSections; i++)
            {
                endPosition += delegate.getNumberOfRowsInSection(i);
            }
            
            // One header per section is added to the row total, matching getIndexPathFromPosition:
            // sections of 2 and 3 rows give 7 items.
            return endPosition + nSections;
        }
        
        public View getView(int position,View convertView,ViewGroup parent) {
            return delegate.getView(getIndexPathFromPosition(position), convertView, parent);
        }
    }
    
    public static abstract class TableViewControllerDelegate
    {
        /**
         * Padding of the first freshly inflated row, saved once so that a row recycled from a
         * header, whose padding was changed, can be put back to the layout's values.
         */
        protected boolean savedPaddingValues;
        protected int paddingTop;
        protected int paddingBottom;
        protected int paddingLeft;
        protected int paddingRight;
        
        public abstract String getTitle();

        public abstract void onRowSelected(
                View anItemView,
                IndexPath anIndexPath,
                long anItemId);

        public abstract int getNumberOfSections();

        public abstract String getTitleForSection(int aSection);

        public abstract String getRowTitleForIndexPath(IndexPath anIndexPath);

        public abstract int getRowTitleColorForIndexPath(IndexPath anIndexPath);
        
        public abstract int getNumberOfRowsInSection(int aSection);
        
        /**
         * Picks one of eight cell backgrounds by row parity and by where the row sits in its
         * section. A section with at most one row gets single; otherwise row 0 gets top, the last
         * row gets bottom and all others get middle. Example: in a 4-row section, row 3 is odd and
         * last, so it gets the bottom-odd drawable. The count comes from getNumberOfRowsInSection,
         * so any extra rows a subclass adds are counted too.
         */
        public Drawable getBackgroundDrawable(IndexPath anIndexPath)
        {
            int section = anIndexPath.section;
            int rowCount = getNumberOfRowsInSection(section);
            boolean isOdd = (anIndexPath.row & 1) == 1;
            int xmlStateId = 0;
            
            if (isOdd)
            {
                if (rowCount <= 1)
                {
                    xmlStateId = R.xml.cell_single_odd_drawable;
                }
                else if (anIndexPath.row == 0)
                {
                    xmlStateId = R.xml.cell_top_odd_drawable;
                }
                else if (anIndexPath.row == rowCount - 1)
                {
                    xmlStateId = R.xml.cell_bottom_odd_drawable;
                }
                else
                {
                    xmlStateId = R.xml.cell_middle_odd_drawable;
                }
            }
            else
            {
                if (rowCount <= 1)
                {
                    xmlStateId = R.xml.cell_single_even_drawable;
                }
                else if (anIndexPath.row == 0)
                {
                    xmlStateId = R.xml.cell_top_even_drawable;
                }
                else if (anIndexPath.row == rowCount - 1)
                {
                    xmlStateId = R.xml.cell_bottom_even_drawable;
                }
                else
                {
                    xmlStateId = R.xml.cell_middle_even_drawable;
                }
            }
            
            return MainActivity.sharedActivity().getResources().getDrawable(xmlStateId);
        }
        
        public View getView(IndexPath anIndexPath,View convertView,ViewGroup parent)
        {
            LayoutInflater inflater;
            TextView tv;
            View row = convertView;
                        
            // convertView may be a recycled header or cell, so both branches below set padding,
            // background, text and colour again.
            if (row == null)
            {
                inflater = (LayoutInflater)MainActivity.sharedActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.default_table_row, null);
                
                if (!savedPaddingValues)
                {
                    savedPaddingValues = true;
                    paddingTop = row.getPaddingTop();
                    paddingBottom = row.getPaddingBottom();
                    paddingLeft = row.getPaddingLeft();
                    paddingRight = row.getPaddingRight();
                }
            }
            
            tv = (TextView)row.findViewById(R.id.defaultTableRowText);
            
            // Header rows get doubled left padding, a top padding of 50, the section text colour
            // and no background.
            if (anIndexPath.row == -1)
            {
                // Section header.
                row.setPadding(paddingLeft * 2, 50, paddingRight, paddingBottom);
                
                MainActivity.sharedActivity().assignDefaultBoldFontToViews(tv);
                tv.setTextColor(MainActivity.sharedActivity().getResources().getColor(R.color.default_table_section_text_color));
                tv.setText(getTitleForSection(anIndexPath.section));
                row.setBackgroundDrawable(null);
            }
            else
            {
                row.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                MainActivity.sharedActivity().assignDefaultBoldFontToViews(tv);
                Drawable drawable = getBackgroundDrawable(anIndexPath);
                row.setBackgroundDrawable(drawable);
                
                tv.setText(getRowTitleForIndexPath(anIndexPath));
                tv.setTextColor(getRowTitleColorForIndexPath(anIndexPath));
            }
            
            return row;
        }
    }
}
