// Stand-in for the Paper API.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Wolf;

public interface Registry<T> extends Iterable<T> {
    Registry<Wolf.Variant> WOLF_VARIANT = () -> List.of(Wolf.Variant.values()).iterator();
}
