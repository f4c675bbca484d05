package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

/**
 * Encapsulates ViewModel related data that can be used to initialize a new viewmodel
 * of the specified class.
 *
 * @param <T> type of the ViewModel
 */

public final class ViewModelInitializer<T extends ViewModel> {

    private final Class<T> clazz;
    private final Function1<CreationExtras, T> initializer;

    /**
     * Pairs a ViewModel class with the function that creates it from the creation extras.
     */
    public ViewModelInitializer(Class<T> clazz, Function1<? super CreationExtras, ? extends T> initializer) {
        this.clazz = clazz;
        // An unchecked cast narrows the wildcard types. The function only takes extras and returns
        // a T, so the narrower type fits how it is called.
        this.initializer = (Function1<CreationExtras, T>) initializer;
    }

    public final Class<T> getClazz() {
        return clazz;
    }

    public final Function1<CreationExtras, T> getInitializer() {
        return this.initializer;
    }
}
