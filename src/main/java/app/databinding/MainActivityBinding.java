// Binding for res/layout/activity_main.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_main_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import app.R;

/**
 * Fifteen views: two TextViews at the top, four banner views, one ViewPager, and four
 * RelativeLayout and ImageView pairs for home, friend, openChat and more.
 */
public class MainActivityBinding extends ViewDataBinding {
    public final TextView pageTitle;
    public final TextView pointText;
    public final FrameLayout bannerContainer;
    public final ImageView bannerIcon;
    public final TextView bannerText;
    /**
     * The only field typed as plain View, so any widget may carry banner_click_area.
     */
    public final View bannerClickArea;
    /**
     * Must be androidx.viewpager.widget.ViewPager; ViewPager2 is a separate class and would throw
     * ClassCastException in the constructor.
     */
    public final ViewPager contentPager;
    public final RelativeLayout home;
    public final ImageView homeIcon;
    public final RelativeLayout friend;
    public final ImageView friendIcon;
    public final RelativeLayout openChat;
    public final ImageView openChatIcon;
    public final RelativeLayout more;
    public final ImageView moreIcon;

    public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.pageTitle = root.findViewById(R.id.page_title);
        this.pointText = root.findViewById(R.id.point_text);
        this.bannerContainer = root.findViewById(R.id.banner_container);
        this.bannerIcon = root.findViewById(R.id.banner_icon);
        this.bannerText = root.findViewById(R.id.banner_text);
        this.bannerClickArea = root.findViewById(R.id.banner_click_area);
        this.contentPager = root.findViewById(R.id.content_pager);
        // Each icon is looked up from root, not from its RelativeLayout, so homeIcon is found even
        // if the XML moves it out of home; only the ids pair them.
        this.home = root.findViewById(R.id.home);
        this.homeIcon = root.findViewById(R.id.home_icon);
        this.friend = root.findViewById(R.id.friend);
        this.friendIcon = root.findViewById(R.id.friend_icon);
        this.openChat = root.findViewById(R.id.open_chat);
        this.openChatIcon = root.findViewById(R.id.open_chat_icon);
        this.more = root.findViewById(R.id.more);
        // All fifteen lookups finish before the constructor returns, so one type mismatch stops
        // creation of the whole binding.
        this.moreIcon = root.findViewById(R.id.more_icon);
    }
}
