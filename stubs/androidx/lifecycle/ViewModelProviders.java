// Stand-in for androidx.lifecycle.ViewModelProviders (AndroidX lifecycle-extensions): the ViewModelProvider of an
// activity, whose ViewModels live as long as the activity object.
package androidx.lifecycle;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProviders {
    private static final Map<FragmentActivity, Map<String, ViewModel>> stores = new WeakHashMap<>();

    public static synchronized ViewModelProvider of(FragmentActivity activity) {
        Map<String, ViewModel> store = stores.get(activity);
        if (store == null) {
            store = new HashMap<>();
            stores.put(activity, store);
        }
        return new ViewModelProvider(store);
    }
}
