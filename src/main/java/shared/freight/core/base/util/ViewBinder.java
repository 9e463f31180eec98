/*
 * Binds views by trying ButterKnife first and, when it returns Unbinder.EMPTY, walking the
 * target's class chain by reflection. That path assigns each @BindView field and gives each
 * @OnClick id a listener that calls back through invoke. It returns an Unbinder that clears the
 * assigned fields. A missing view throws at bind time, so every annotated id must exist in source.
 */
package shared.freight.core.base.util;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * ButterKnife binding of the base screens and pages: ButterKnife.bind runs the target's
 * {@code <Class>_ViewBinding}; a class written without one has its {@code @BindView} fields and
 * {@code @OnClick} methods bound from the annotations instead.
 */
public class ViewBinder {

    /** Binds target's views found in source; stop is the base class where the search ends. */
    public static Unbinder bind(Object target, View source, Class<?> stop) {
        Unbinder unbinder = ButterKnife.bind(target, source);
        return unbinder != Unbinder.EMPTY ? unbinder : bindAnnotations(target, source, stop);
    }

    private static Unbinder bindAnnotations(Object target, View source, Class<?> stop) {
        List<Field> bound = new ArrayList<>();
        try {
            // Starts at the runtime class and climbs through superclasses, stopping before stop or
            // at the top; e.g. if A extends B and B extends stop, A and B are scanned, and stop
            // and everything above it are not.
            for (Class<?> c = target.getClass(); c != stop && c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    BindView bind = field.getAnnotation(BindView.class);
                    if (bind != null) {
                        field.setAccessible(true);
                        field.set(target, requireView(source, bind.value(), "field '" + field.getName() + "'"));
                        // Only fields are recorded, so unbinding clears the views but leaves their
                        // click listeners in place.
                        bound.add(field);
                    }
                }
                for (Method method : c.getDeclaredMethods()) {
                    OnClick onClick = method.getAnnotation(OnClick.class);
                    if (onClick != null) {
                        method.setAccessible(true);
                        // One method may serve several ids; each found view gets its own listener
                        // calling the same method.
                        for (int id : onClick.value()) {
                            requireView(source, id, "method '" + method.getName() + "'")
                                    .setOnClickListener(v -> invoke(method, target, v));
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Runs through exactly the fields this pass set, in the order they were bound.
        return () -> {
            for (Field field : bound) {
                try {
                    field.set(target, null);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    private static View requireView(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view '" + source.getResources().getResourceEntryName(id)
                    + "' with ID " + id + " for " + who + " was not found.");
        }
        return view;
    }

    /** Calls an @OnClick method, with the clicked view when it takes one. */
    private static void invoke(Method method, Object target, View view) {
        try {
            // A method with no parameters is called without the view; any other is passed the
            // clicked view as its single argument.
            if (method.getParameterTypes().length == 0) {
                method.invoke(target);
            } else {
                method.invoke(target, view);
            }
        } catch (InvocationTargetException e) {
            // Unwraps what the click method threw so a RuntimeException surfaces as itself rather
            // than wrapped in InvocationTargetException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
