/*
 * Lists mixes in two table sections, the user's own mixes first and standard mixes second, and
 * opens the mixer on the mix that is tapped. The delegate built in the constructor answers the
 * base table's questions about counts, titles and colours. It shifts section 0 down by one row to
 * make room for an add-mix row at the top. Tapping that row creates and saves a new mix, finds it
 * in the mix model by title and makes it current before the mixer is shown. In the free version,
 * any row in section 0 brings up an upgrade prompt instead.
 */
package com.solvitix.solvitix.viewcontrollers;

import android.app.AlertDialog;
import android.view.View;

import com.solvitix.solvitix.IndexPath;
import com.solvitix.solvitix.MainActivity;
import com.solvitix.solvitix.common.R;
import com.solvitix.solvitix.model.MixEntity;

import java.util.HashMap;

public class SelectMixViewController
    extends TableViewController
{
    
    public SelectMixViewController(
            HashMap<String, Object> spec)
    {
        super(spec);
        
        // The delegate is set inside the constructor so that it exists before the base class's
        // viewDidLoad builds the list and asks it for rows.
        delegate = new TableViewControllerDelegate()
        {
            public String getTitle()
            {
                return MainActivity.sharedActivity().getString(R.string.select_mix);
            }
            
            public void onRowSelected(
                    View anItemView,
                    IndexPath anIndexPath,
                    long anItemId)
            {
                // Row -1 is the section header that the base table puts at the top of each
                // section, so a tap on a header does nothing.
                if (anIndexPath.row < 0)
                {
                    return;
                }
                else if (anIndexPath.section == 0)
                {
                    // The free-version check comes before the row test, so both the add row and
                    // the existing user mixes lead to the upgrade prompt.
                    if (MainActivity.sharedActivity().isFreeVersion())
                    {
                        MainActivity.sharedActivity().showPremiumUpgradeAlert();
                    }
                    else if (anIndexPath.row == 0)
                    {
                        // User tapped "Add my own mix" button.
                        
                        MixEntity newMix =
                                MixEntity.userMixWithUniqueNameAtStorageRelativePath(
                                        MainActivity.sharedActivity(),
                                        MainActivity.sharedActivity().getMyMixesRelativeDirectory());
                        
                        // The mix is saved before the lookup so that the model can find it under
                        // its new title.
                        newMix.save();
                        
                        IndexPath indexPath = MainActivity.sharedActivity()
                                .getMixModel()
                                .indexPathOfUserMixWithName(newMix.getTitle());
                        
                        // A null index path means no user mix with that title was found after
                        // saving, so an alert is shown and the current mix is left unchanged.
                        if (indexPath == null)
                        {
                            // The newly created mix could not be found in the model.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    MainActivity.sharedActivity());
                            
                            builder.setTitle(MainActivity.sharedActivity().getString(
                                    R.string.mix_creation_error_title));
                            
                            builder.setMessage(MainActivity.sharedActivity().getString(
                                    R.string.mix_creation_error_msg));
                            
                            builder.setNeutralButton(
                                    android.R.string.ok,
                                    null);
                            
                            builder.show();
                        }
                        else
                        {
                            MainActivity.sharedActivity().getMixModel().setCurrentMixIndexPath(indexPath);                
    
                            // Show mixer screen.
                            MainActivity.sharedActivity().showMixerScreen();
                        }
                    }
                    else
                    {
                        // Table row 0 is the add row, so the model row is one less: table row 3 in
                        // section 0 is model row 2.
                        IndexPath selectedMixIndexPath = new IndexPath(anIndexPath.section, anIndexPath.row - 1);
                        
                        MainActivity.sharedActivity().getMixModel().setCurrentMixIndexPath(selectedMixIndexPath);                
        
                        // Show mixer screen.
                        MainActivity.sharedActivity().showMixerScreen();
                    }
                }
                else
                {
                    // Standard-mix rows need no shift because only section 0 has the extra row.
                    MainActivity.sharedActivity().getMixModel().setCurrentMixIndexPath(anIndexPath);                
    
                    // Show mixer screen.
                    MainActivity.sharedActivity().showMixerScreen();
                }
            }

            public int getNumberOfSections()
            {
                return 2; // "My Mixes" and "Standard Mixes" sections.
            }

            public int getNumberOfRowsInSection(int aSectionIndex)
            {
                // Example: three user mixes give four rows here, and with the base table's header
                // the section takes five list positions.
                if (aSectionIndex == 0)
                {
                    // Add a row for the "Add my own mix" button.
                    return MainActivity.sharedActivity().getMixModel().numberOfRowsInSection(0) + 1;
                }
                else
                {
                    return MainActivity.sharedActivity().getMixModel().numberOfRowsInSection(aSectionIndex);
                }
            }

            public String getTitleForSection(int aSection)
            {
                return MainActivity.sharedActivity().getString(aSection == 0 ? R.string.my_mixes : R.string.standard_mixes);
            }

            public String getRowTitleForIndexPath(IndexPath anIndexPath)
            {
                String rowText;
                
                if (anIndexPath.section == 0)
                {
                    if (anIndexPath.row == 0)
                    {
                        rowText = MainActivity.sharedActivity().getString(R.string.add_my_own_mix);
                    }
                    else
                    {            
                        // This is the same one-row shift as in onRowSelected, undoing the offset
                        // from the add row.
                        IndexPath mixEntityIndexPath = new IndexPath(0, anIndexPath.row-1);
                        rowText = MainActivity.sharedActivity().getMixModel().mixAtIndexPath(mixEntityIndexPath).getTitle();
                    }
                }
                else
                {
                    try
                    {
                        // Any exception while looking up a standard mix is caught below, and a
                        // fallback text with the index path is shown in place of a title.
                        rowText = MainActivity.sharedActivity().getMixModel().mixAtIndexPath(anIndexPath).getTitle();
                    }
                    catch (Exception error)
                    {
                        rowText = "Failed to set title for indexPath" + anIndexPath;
                    }
                }
                
                return rowText;
            }

            public int getRowTitleColorForIndexPath(IndexPath anIndexPath)
            {
                // Only the add row gets the add-text colour; every other row, in either section,
                // uses the default cell text colour.
                int color = anIndexPath.section == 0 && anIndexPath.row == 0 ?
                        MainActivity.sharedActivity()
                            .getResources()
                            .getColor(R.color.default_table_cell_add_text_color) :
                        MainActivity.sharedActivity()
                            .getResources()
                            .getColor(R.color.default_table_cell_text_color);
                
                return color;
            }
            
        };
    }

}
