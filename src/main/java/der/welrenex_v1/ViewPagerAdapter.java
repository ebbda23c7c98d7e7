/*
 * Supplies three tab fragments to a ViewPager by position, with titles and tab count passed in by
 * the caller. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager
 * drop and rebuild every page instead of keeping the existing fragments.
 */
package der.welrenex_v1;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
	
	CharSequence Titles[];
	
	/**
	 * Returned as the page count; Titles must hold at least this many entries, since getPageTitle
	 * indexes it by position.
	 */
	int NumbOfTabs; 

	    public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
	        super(fm);

	        this.Titles = mTitles;
	        this.NumbOfTabs = mNumbOfTabs;

	    }

	    @Override
	    public Fragment getItem(int position) {

            if(position == 0) {
                return new fragment_articulodetalle();
            }
            else if (position == 1) {
                return new fragment_equivalencias();
            }else if(position == 2) {
                return new fragment_pedidoactual();
            }
            else {
                return null;
            }
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        return Titles[position];
	    }

	    @Override
	    public int getCount() {
	        return NumbOfTabs;
	    }
	    
	    @Override
	    public int getItemPosition(Object object) 
	    {
	    	return POSITION_NONE;
	    }
}
