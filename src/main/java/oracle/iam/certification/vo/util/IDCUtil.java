package oracle.iam.certification.vo.util;

import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyValues;
import org.springframework.util.ObjectUtils;

/**
 * Compares and copies certification value objects by their bean properties.
 */
public class IDCUtil {

    private IDCUtil() {
    }

    /**
     * The values of the readable properties of the bean, leaving out "class" and the properties
     * named in ignoreProperties.
     */
    public static PropertyValues getPropertyValues(Object bean, List<String> ignoreProperties) {
        MutablePropertyValues values = new MutablePropertyValues();
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        for (PropertyDescriptor property : wrapper.getPropertyDescriptors()) {
            String name = property.getName();
            // A property with no getter is write-only and is skipped. "class" is skipped too, so
            // two beans of different classes with the same other properties can still compare as
            // equivalent.
            if (property.getReadMethod() == null || "class".equals(name) || ignoreProperties.contains(name)) {
                continue;
            }
            values.addPropertyValue(name, wrapper.getPropertyValue(name));
        }
        return values;
    }

    /**
     * Whether the two snapshots have equal values in every readable property not named in
     * ignoreProperties; a missing snapshot is equivalent to none.
     */
    public static boolean areSnapshotsEquivalent(Object snapshot, Object otherSnapshot, String[] ignoreProperties) {
        if (snapshot == null || otherSnapshot == null) {
            // When both snapshots are null the result is true; when only one is null it is false.
            return snapshot == otherSnapshot;
        }
        // ignoreProperties must not be null, because Arrays.asList throws on a null array.
        List<String> ignored = Arrays.asList(ignoreProperties);
        PropertyValues here = getPropertyValues(snapshot, ignored);
        PropertyValues there = getPropertyValues(otherSnapshot, ignored);
        // Equal counts, together with each name being found below, mean both snapshots have the
        // same property names.
        if (here.getPropertyValues().length != there.getPropertyValues().length) {
            return false;
        }
        for (org.springframework.beans.PropertyValue value : here.getPropertyValues()) {
            org.springframework.beans.PropertyValue other = there.getPropertyValue(value.getName());
            // nullSafeEquals treats two nulls as equal and compares arrays by content.
            if (other == null || !ObjectUtils.nullSafeEquals(value.getValue(), other.getValue())) {
                return false;
            }
        }
        return true;
    }
}
