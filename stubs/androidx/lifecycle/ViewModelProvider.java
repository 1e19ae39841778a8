// Stand-in for androidx.lifecycle.ViewModelProvider (AndroidX lifecycle): gives the one ViewModel of each class
// kept for an owner, made with the class's no-argument constructor on first use.
package androidx.lifecycle;

import java.util.Map;

public class ViewModelProvider {
    private final Map<String, ViewModel> store;

    public ViewModelProvider(Map<String, ViewModel> store) {
        this.store = store;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        ViewModel model = store.get(modelClass.getName());
        if (model == null) {
            try {
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            store.put(modelClass.getName(), model);
        }
        return (T) model;
    }
}
