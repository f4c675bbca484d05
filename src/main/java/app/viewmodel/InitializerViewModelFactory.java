/*
 * Creates ViewModels from the ViewModelInitializer entries passed to the constructor. The
 * two-argument create scans every entry registered for exactly the requested class and runs its
 * function with the given CreationExtras. It returns the last match's result, or throws
 * IllegalArgumentException when nothing matches or that result is not a ViewModel.
 */
package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class InitializerViewModelFactory implements ViewModelProvider.Factory {

    private final ViewModelInitializer<?>[] initializers;

    public InitializerViewModelFactory(ViewModelInitializer<?>... initializers) {
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class aClass) {
        // Calls without CreationExtras go to the interface's default and never consult the
        // initializers.
        return ViewModelProvider.Factory.super.create(aClass);
    }

    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass, CreationExtras extras) {
        T viewModel = null;

        // The last initializer registered for the class decides the result.
        for (ViewModelInitializer<?> initializer : initializers) {

            // == matches only the exact class, so an entry for a superclass or subclass is
            // skipped.
            if (initializer.getClazz() == modelClass) {
                Object newInit = initializer.getInitializer().invoke(extras);
                // A null or non-ViewModel result resets viewModel. If two entries match and the
                // second returns null, the first's ViewModel is created but dropped, and the call
                // throws.
                if (newInit instanceof ViewModel) viewModel = (T) newInit;
                else viewModel = null;
            }
        }

        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }

        return viewModel;
    }
}
