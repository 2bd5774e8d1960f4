/*
 * Creates one ImageView per page on demand and removes it when the pager drops the page. The
 * ImageView itself serves as the page key, which is why isViewFromObject compares identities.
 */
package utilities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages the venue's photos, one image per name, loaded from the server like vendordetails does.
 */
public class MyPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<String> imageNames;

    public MyPagerAdapter(Context context, ArrayList<String> imageNames) {
        this.context = context;
        // The list is held, not copied, so the pager sees a change to it only after
        // notifyDataSetChanged.
        this.imageNames = imageNames;
    }

    @Override
    public int getCount() {
        return imageNames.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // The image arrives asynchronously after the view is added. ImageLoader must have been
        // initialised beforehand.
        ImageLoader.getInstance().displayImage("http://sportsvenue.example/imgforfac/" + imageNames.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
