/*
 * Chooses and creates the view-binding object for an inflated layout, keyed by layout resource id,
 * and maps a root view's tag string back to that id. getDataBinder switches on the layout id.
 * Layouts with one variant go to a static bind method, while layouts with several resource-folder
 * variants read the root view's tag and construct the implementation class for that exact tag.
 * getLayoutId does the reverse lookup from tag to id, and convertBrIdToString turns a small
 * integer id into a name through a nested lookup table. No method changes any state, so calls can
 * come in any order and one instance can serve every lookup.
 */
package android.databinding;

/**
 * Carries no instance fields; its only data are a static constant and the static key array in the
 * nested class, so any number of instances behave identically.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 17;
    
    /**
     * Nothing to initialise, since every method works purely from its arguments and static data.
     */
    public DataBinderMapper() {
    }
    
    /**
     * Returns the binding for a single root view that came from inflating the layout named by
     * layoutId, with bindingComponent passed through to the binding. An unknown layout id falls
     * out of the switch and gets null. A known id whose view has a missing or unexpected tag
     * throws instead, so callers face two distinct failure modes.
     */
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch(layoutId) {
            // Single-variant layouts need no tag check: the static bind on the binding class takes
            // the view and component, and the tag is never read here.
            case com.taltefen.hdwallpapers.R.layout.activity_dim_blur: {
                return com.taltefen.hdwallpapers.databinding.ActivityDimBlurBinding.bind(view, bindingComponent);
            }
            // Multi-variant layouts pick the implementation by the root view's tag, which names
            // the resource folder and layout followed by "_0". For example, a view inflated from
            // the sw600dp folder carries "layout-sw600dp/activity_preferences_0" and gets the
            // Sw600dp implementation, while one from the plain folder carries
            // "layout/activity_preferences_0" and gets the default one.
            case com.taltefen.hdwallpapers.R.layout.activity_preferences: {
                final Object tag = view.getTag();
                // A null tag is rejected with a RuntimeException before any comparison, so a view
                // whose tag was never set fails here instead of being bound to a guessed variant.
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                // The literal is the receiver of equals, so a tag of any type, including a
                // non-String object, is compared without casting; anything that does not match
                // exactly skips every branch.
                if ("layout/activity_preferences_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.ActivityPreferencesBindingImpl(bindingComponent, view);
                }
                if ("layout-sw600dp/activity_preferences_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.ActivityPreferencesBindingSw600dpImpl(bindingComponent, view);
                }
                // Reached for a non-null tag that matches no known variant, for example
                // "layout-land/activity_preferences_0", since land is not a listed folder for this
                // layout; the message includes the received tag to show what was found.
                throw new java.lang.IllegalArgumentException("The tag for activity_preferences is invalid. Received: " + tag);
            }
            case com.taltefen.hdwallpapers.R.layout.blur_live_prefs: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                // Tags are matched exactly, so each tag can hit at most one branch and the order
                // of these checks does not change the result.
                if ("layout-sw600dp/blur_live_prefs_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.BlurLivePrefsBindingSw600dpImpl(bindingComponent, view);
                }
                if ("layout/blur_live_prefs_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.BlurLivePrefsBindingImpl(bindingComponent, view);
                }
                throw new java.lang.IllegalArgumentException("The tag for blur_live_prefs is invalid. Received: " + tag);
            }
            case com.taltefen.hdwallpapers.R.layout.activity_search: {
                return com.taltefen.hdwallpapers.databinding.ActivitySearchBinding.bind(view, bindingComponent);
            }
            case com.taltefen.hdwallpapers.R.layout.activity_main: {
                return com.taltefen.hdwallpapers.databinding.ActivityMainBinding.bind(view, bindingComponent);
            }
            // Three variants here. Because matching is exact, "layout-land/fragment_scrollable_0"
            // never matches the "layout-h400dp-land" branch, even though one folder name ends with
            // the other.
            case com.taltefen.hdwallpapers.R.layout.fragment_scrollable: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                if ("layout-h400dp-land/fragment_scrollable_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.FragmentScrollableBindingH400dpLandImpl(bindingComponent, view);
                }
                if ("layout/fragment_scrollable_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.FragmentScrollableBindingImpl(bindingComponent, view);
                }
                if ("layout-land/fragment_scrollable_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.FragmentScrollableBindingLandImpl(bindingComponent, view);
                }
                throw new java.lang.IllegalArgumentException("The tag for fragment_scrollable is invalid. Received: " + tag);
            }
            case com.taltefen.hdwallpapers.R.layout.activity_category: {
                return com.taltefen.hdwallpapers.databinding.ActivityCategoryBinding.bind(view, bindingComponent);
            }
            // Same three folder variants as fragment_scrollable (default, land and h400dp-land),
            // each with its own implementation class; an unlisted folder such as sw600dp ends in
            // the IllegalArgumentException below.
            case com.taltefen.hdwallpapers.R.layout.fragment_fixed: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                if ("layout/fragment_fixed_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.FragmentFixedBindingImpl(bindingComponent, view);
                }
                if ("layout-h400dp-land/fragment_fixed_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.FragmentFixedBindingH400dpLandImpl(bindingComponent, view);
                }
                if ("layout-land/fragment_fixed_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.FragmentFixedBindingLandImpl(bindingComponent, view);
                }
                throw new java.lang.IllegalArgumentException("The tag for fragment_fixed is invalid. Received: " + tag);
            }
            case com.taltefen.hdwallpapers.R.layout.recycler_photo_item: {
                return com.taltefen.hdwallpapers.databinding.RecyclerPhotoItemBinding.bind(view, bindingComponent);
            }
            case com.taltefen.hdwallpapers.R.layout.generic_view: {
                return com.taltefen.hdwallpapers.databinding.GenericViewBinding.bind(view, bindingComponent);
            }
            case com.taltefen.hdwallpapers.R.layout.photoprogress: {
                return com.taltefen.hdwallpapers.databinding.PhotoprogressBinding.bind(view, bindingComponent);
            }
            case com.taltefen.hdwallpapers.R.layout.activity_shuffle: {
                return com.taltefen.hdwallpapers.databinding.ActivityShuffleBinding.bind(view, bindingComponent);
            }
            case com.taltefen.hdwallpapers.R.layout.fragment_explore: {
                return com.taltefen.hdwallpapers.databinding.FragmentExploreBinding.bind(view, bindingComponent);
            }
            // Only default and sw600dp variants exist for this layout; a tag from a land folder
            // falls through to the exception.
            case com.taltefen.hdwallpapers.R.layout.widgetconfigpreference: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                if ("layout-sw600dp/widgetconfigpreference_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.WidgetconfigpreferenceBindingSw600dpImpl(bindingComponent, view);
                }
                if ("layout/widgetconfigpreference_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.WidgetconfigpreferenceBindingImpl(bindingComponent, view);
                }
                throw new java.lang.IllegalArgumentException("The tag for widgetconfigpreference is invalid. Received: " + tag);
            }
            // details_list accepts land, sw600dp and default folders; a tag from any other folder
            // throws rather than falling back to the default implementation.
            case com.taltefen.hdwallpapers.R.layout.details_list: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                if ("layout-land/details_list_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.DetailsListBindingLandImpl(bindingComponent, view);
                }
                if ("layout-sw600dp/details_list_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.DetailsListBindingSw600dpImpl(bindingComponent, view);
                }
                if ("layout/details_list_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.DetailsListBindingImpl(bindingComponent, view);
                }
                throw new java.lang.IllegalArgumentException("The tag for details_list is invalid. Received: " + tag);
            }
            case com.taltefen.hdwallpapers.R.layout.dreamconfigpreference: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                if ("layout/dreamconfigpreference_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.DreamconfigpreferenceBindingImpl(bindingComponent, view);
                }
                if ("layout-sw600dp/dreamconfigpreference_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.DreamconfigpreferenceBindingSw600dpImpl(bindingComponent, view);
                }
                throw new java.lang.IllegalArgumentException("The tag for dreamconfigpreference is invalid. Received: " + tag);
            }
            // Only land and default variants exist for this layout and for activity_setwallpaper
            // below, so a tag from an sw600dp folder is rejected.
            case com.taltefen.hdwallpapers.R.layout.activity_setwallp_result: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                if ("layout-land/activity_setwallp_result_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.ActivitySetwallpResultBindingLandImpl(bindingComponent, view);
                }
                if ("layout/activity_setwallp_result_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.ActivitySetwallpResultBindingImpl(bindingComponent, view);
                }
                throw new java.lang.IllegalArgumentException("The tag for activity_setwallp_result is invalid. Received: " + tag);
            }
            case com.taltefen.hdwallpapers.R.layout.activity_setwallpaper: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                if ("layout-land/activity_setwallpaper_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.ActivitySetwallpaperBindingLandImpl(bindingComponent, view);
                }
                if ("layout/activity_setwallpaper_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.ActivitySetwallpaperBindingImpl(bindingComponent, view);
                }
                throw new java.lang.IllegalArgumentException("The tag for activity_setwallpaper is invalid. Received: " + tag);
            }
            case com.taltefen.hdwallpapers.R.layout.empty_view: {
                return com.taltefen.hdwallpapers.databinding.EmptyViewBinding.bind(view, bindingComponent);
            }
            // Default and sw600dp variants; the tag check follows the same null-then-exact-match
            // pattern as the other multi-variant cases.
            case com.taltefen.hdwallpapers.R.layout.activity_wear_preferences: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                if ("layout/activity_wear_preferences_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.ActivityWearPreferencesBindingImpl(bindingComponent, view);
                }
                if ("layout-sw600dp/activity_wear_preferences_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.ActivityWearPreferencesBindingSw600dpImpl(bindingComponent, view);
                }
                throw new java.lang.IllegalArgumentException("The tag for activity_wear_preferences is invalid. Received: " + tag);
            }
            case com.taltefen.hdwallpapers.R.layout.detail_activity_constraint: {
                return com.taltefen.hdwallpapers.databinding.DetailActivityConstraintBinding.bind(view, bindingComponent);
            }
            case com.taltefen.hdwallpapers.R.layout.livewallpconfigpreference: {
                final Object tag = view.getTag();
                if(tag == null) {
                    throw new java.lang.RuntimeException("view must have a tag");
                }
                if ("layout-sw600dp/livewallpconfigpreference_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.LivewallpconfigpreferenceBindingSw600dpImpl(bindingComponent, view);
                }
                if ("layout/livewallpconfigpreference_0".equals(tag)) {
                    return new com.taltefen.hdwallpapers.databinding.LivewallpconfigpreferenceBindingImpl(bindingComponent, view);
                }
                throw new java.lang.IllegalArgumentException("The tag for livewallpconfigpreference is invalid. Received: " + tag);
            }
            case com.taltefen.hdwallpapers.R.layout.recycle_photo_grid: {
                return com.taltefen.hdwallpapers.databinding.RecyclePhotoGridBinding.bind(view, bindingComponent);
            }
        }
        // An id matching no case returns null without reading the view, so a caller must treat
        // null as "layout not handled here" rather than as a failed bind.
        return null;
    }

    /**
     * Overload for content spread over several root views; it returns null for every layoutId, so
     * none of the layouts listed above can be bound this way.
     */
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }
    /**
     * Reverse of the tag checks in getDataBinder: given a root tag such as
     * "layout/activity_main_0", it returns the matching layout id. A null tag returns 0 before
     * hashing, since calling hashCode on null would throw.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Switching on the String hash narrows the tag to one candidate per case. The equals check
        // inside each case is still needed because different strings can share a hash code.
        final int code = tag.hashCode();
        switch(code) {
            // Each variant tag of a layout has its own case but returns the same id, so
            // "layout-sw600dp/activity_preferences_0" and "layout/activity_preferences_0" both
            // give the activity_preferences id.
            case -684691507: {
                if(tag.equals("layout-sw600dp/activity_preferences_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_preferences;
                }
                // A string that shares this hash but differs in text breaks out of the switch and
                // ends at the final return of 0.
                break;
            }
            case 1606812670: {
                if(tag.equals("layout/activity_preferences_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_preferences;
                }
                break;
            }
            case -1269526719: {
                if(tag.equals("layout/blur_live_prefs_0")) {
                    return com.taltefen.hdwallpapers.R.layout.blur_live_prefs;
                }
                break;
            }
            case 1557904914: {
                if(tag.equals("layout-sw600dp/blur_live_prefs_0")) {
                    return com.taltefen.hdwallpapers.R.layout.blur_live_prefs;
                }
                break;
            }
            case 101625572: {
                if(tag.equals("layout/activity_search_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_search;
                }
                break;
            }
            case 423753077: {
                if(tag.equals("layout/activity_main_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_main;
                }
                break;
            }
            // fragment_fixed's h400dp-land tag resolves here; its land and default tags have their
            // own cases further down and map to the same id.
            case 1552764904: {
                if(tag.equals("layout-h400dp-land/fragment_fixed_0")) {
                    return com.taltefen.hdwallpapers.R.layout.fragment_fixed;
                }
                break;
            }
            case -1015600806: {
                if(tag.equals("layout/fragment_explore_0")) {
                    return com.taltefen.hdwallpapers.R.layout.fragment_explore;
                }
                break;
            }
            case -133030699: {
                if(tag.equals("layout/detail_activity_constraint_0")) {
                    return com.taltefen.hdwallpapers.R.layout.detail_activity_constraint;
                }
                break;
            }
            case 232571829: {
                if(tag.equals("layout-h400dp-land/fragment_scrollable_0")) {
                    return com.taltefen.hdwallpapers.R.layout.fragment_scrollable;
                }
                break;
            }
            case -1364761466: {
                if(tag.equals("layout-land/fragment_scrollable_0")) {
                    return com.taltefen.hdwallpapers.R.layout.fragment_scrollable;
                }
                break;
            }
            case 225205926: {
                if(tag.equals("layout-sw600dp/widgetconfigpreference_0")) {
                    return com.taltefen.hdwallpapers.R.layout.widgetconfigpreference;
                }
                break;
            }
            case -1377247558: {
                if(tag.equals("layout/activity_dim_blur_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_dim_blur;
                }
                break;
            }
            case 1207386234: {
                if(tag.equals("layout-land/activity_setwallp_result_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_setwallp_result;
                }
                break;
            }
            case -1332274292: {
                if(tag.equals("layout/recycler_photo_item_0")) {
                    return com.taltefen.hdwallpapers.R.layout.recycler_photo_item;
                }
                break;
            }
            case 1810147036: {
                if(tag.equals("layout/activity_setwallpaper_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_setwallpaper;
                }
                break;
            }
            case 1421951491: {
                if(tag.equals("layout/generic_view_0")) {
                    return com.taltefen.hdwallpapers.R.layout.generic_view;
                }
                break;
            }
            case -957502825: {
                if(tag.equals("layout/widgetconfigpreference_0")) {
                    return com.taltefen.hdwallpapers.R.layout.widgetconfigpreference;
                }
                break;
            }
            case 2103353792: {
                if(tag.equals("layout-sw600dp/details_list_0")) {
                    return com.taltefen.hdwallpapers.R.layout.details_list;
                }
                break;
            }
            case -222056329: {
                if(tag.equals("layout-land/fragment_fixed_0")) {
                    return com.taltefen.hdwallpapers.R.layout.fragment_fixed;
                }
                break;
            }
            case 47088224: {
                if(tag.equals("layout-land/activity_setwallpaper_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_setwallpaper;
                }
                break;
            }
            case -1763944723: {
                if(tag.equals("layout-land/details_list_0")) {
                    return com.taltefen.hdwallpapers.R.layout.details_list;
                }
                break;
            }
            case -2142293140: {
                if(tag.equals("layout/dreamconfigpreference_0")) {
                    return com.taltefen.hdwallpapers.R.layout.dreamconfigpreference;
                }
                break;
            }
            case 1337391742: {
                if(tag.equals("layout/activity_setwallp_result_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_setwallp_result;
                }
                break;
            }
            case -164478595: {
                if(tag.equals("layout-sw600dp/dreamconfigpreference_0")) {
                    return com.taltefen.hdwallpapers.R.layout.dreamconfigpreference;
                }
                break;
            }
            case 1766961933: {
                if(tag.equals("layout/empty_view_0")) {
                    return com.taltefen.hdwallpapers.R.layout.empty_view;
                }
                break;
            }
            case -2031566485: {
                if(tag.equals("layout/photoprogress_0")) {
                    return com.taltefen.hdwallpapers.R.layout.photoprogress;
                }
                break;
            }
            case -424380414: {
                if(tag.equals("layout/fragment_scrollable_0")) {
                    return com.taltefen.hdwallpapers.R.layout.fragment_scrollable;
                }
                break;
            }
            case 125757253: {
                if(tag.equals("layout-sw600dp/activity_wear_preferences_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_wear_preferences;
                }
                break;
            }
            case 1480995861: {
                if(tag.equals("layout/recycle_photo_grid_0")) {
                    return com.taltefen.hdwallpapers.R.layout.recycle_photo_grid;
                }
                break;
            }
            case -1723481949: {
                if(tag.equals("layout/livewallpconfigpreference_0")) {
                    return com.taltefen.hdwallpapers.R.layout.livewallpconfigpreference;
                }
                break;
            }
            case 1961052596: {
                if(tag.equals("layout/activity_wear_preferences_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_wear_preferences;
                }
                break;
            }
            case 2122276731: {
                if(tag.equals("layout/fragment_fixed_0")) {
                    return com.taltefen.hdwallpapers.R.layout.fragment_fixed;
                }
                break;
            }
            case 884658682: {
                if(tag.equals("layout/activity_category_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_category;
                }
                break;
            }
            case 486536945: {
                if(tag.equals("layout/details_list_0")) {
                    return com.taltefen.hdwallpapers.R.layout.details_list;
                }
                break;
            }
            case 18440767: {
                if(tag.equals("layout/activity_shuffle_0")) {
                    return com.taltefen.hdwallpapers.R.layout.activity_shuffle;
                }
                break;
            }
            case 736190004: {
                if(tag.equals("layout-sw600dp/livewallpconfigpreference_0")) {
                    return com.taltefen.hdwallpapers.R.layout.livewallpconfigpreference;
                }
                break;
            }
        }
        // Unmatched tags return 0, the same value as a null tag, so callers cannot tell the two
        // apart and should treat 0 as "no layout found".
        return 0;
    }
    /**
     * Looks up the name for a binding-variable id by using it as an index into
     * InnerBrLookup.sKeys. The bounds check returns null for negatives and for ids at or past the
     * array length. With the one entry present, id 0 gives "_all" and id 1 gives null.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    /**
     * Holder for the id-to-name table. The JVM initialises a nested class on first access to its
     * static field, so sKeys is built only when the first lookup touches it.
     */
    private static class InnerBrLookup {
        /**
         * Array position is the id that convertBrIdToString accepts; entry 0 is "_all", and the
         * array length sets the upper bound of its range check.
         */
        static String[] sKeys = new String[]{
            "_all"};
    }
}
