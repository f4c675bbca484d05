/*
 * Checks how InitializerViewModelFactory chooses an initializer. When two initializers are
 * registered for Counter, the ViewModel comes from the later one. A class with no initializer is
 * refused with an IllegalArgumentException whose message names that class.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.junit.Test;

public class InitializerViewModelFactoryTest {

    public static class Counter extends ViewModel {
        final int start;

        Counter(int start) {
            this.start = start;
        }
    }

    public static class Unregistered extends ViewModel {
    }

    /**
     * Both initializers register Counter. The start value, 1 or 2, shows which one the factory
     * used.
     */
    private final ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), new InitializerViewModelFactory(
            new ViewModelInitializer<>(Counter.class, extras -> new Counter(1)),
            new ViewModelInitializer<>(Counter.class, extras -> new Counter(2))));

    @Test
    public void theLastMatchingInitializerBuildsTheViewModel() {
        Counter counter = provider.get(Counter.class);
        assertEquals(2, counter.start);
    }

    @Test
    public void aClassWithoutInitializerIsRefusedByName() {
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> provider.get(Unregistered.class));
        assertEquals("No initializer set for given class " + Unregistered.class.getName(), refused.getMessage());
    }
}
