/*
 * Keeps pages and marks in one stack and answers lookups by walking it. Data source lookups and
 * store updates look only at pages, through an iterator filtered to MapDefinition, while mark
 * queries scan every entry. popUntil unwinds back to a named mark, leaves that mark on the stack
 * and returns the navigation marks it removed. pushPage first moves store data sources into pages
 * already on the stack. toBundle writes each entry together with its class name.
 */
package app.map;

import android.os.Bundle;

import com.lorrinor.mp.android.util.FilteredIterator;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.util.ArrayStack;
import com.lorrinor.otml.util.ArrayStackIterator;
import com.lorrinor.otml.util.BundleConvertible;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Iterator;

/**
 * Keeps track of the visited screens and popup maps, together with the
 * navigation marks placed between them.
 */
public final class NavigationStack implements BundleConvertible {

  /** The stack of pages and marks; the top is the last entry. */
  public ArrayStack<Reportable> entries;

  /**
   * For each page, its screens' data sources are checked before the page's own, and the first
   * match is returned; on a miss the stack is logged and null is returned.
   */
  public OtmlDataSource findDataSource(String dataSourceKey) {
    FilteredIterator<MapDefinition> pages = pageIterator();
    while (pages.hasNext()) {
      MapDefinition mapDef = pages.next();
      OtmlDataSource dataSource = null;
      for (Screen screen : mapDef.elements.screens.values()) {
        dataSource = screen.dataSources.getSource(dataSourceKey);
        if (dataSource != null) {
          break;
        }
      }
      if (dataSource == null) {
        dataSource = mapDef.dataSources.getSource(dataSourceKey);
      }
      if (dataSource != null) {
        return dataSource;
      }
    }

    if (!dataSourceKey.contains(".") && !dataSourceKey.contains("[]")) {
    }
    NavigationManager.logStack();
    return null;
  }

  public FilteredIterator<MapDefinition> pageIterator() {
    return new FilteredIterator<MapDefinition>(new ArrayStackIterator(entries), MapDefinition.class);
  }

  public NavigationMark lastNavigationMark() {
    // Scans from the top down, so the most recent navigation mark is returned.
    for (int i = entries.size() - 1; i >= 0; i--) {
      Reportable object = entries.get(i);
      if (object instanceof NavigationMark) {
        return (NavigationMark) object;
      }
    }
    return null;
  }

  /**
   * Scans from the top down and matches any IdMark, including navigation marks, by comparing id
   * strings.
   */
  public boolean containsMark(String found) {
    for (int i = 0; i < entries.size(); i++) {
      int index = entries.size() - i - 1;
      if (index < 0) {
        throw new EmptyStackException();
      }
      Reportable object = entries.get(index);
      if ((object instanceof IdMark) && found.equals(((IdMark) object).markId)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the index of the given navigation mark instance in the stack, or
   * {@literal -1} if it is not there.
   */
  public int indexOfMark(NavigationMark found) {
    if (found != null) {
      for (int i = 0; i < entries.size(); i++) {
        Reportable object = entries.get(i);
        if ((object instanceof IdMark) && ((found == (IdMark) object))) { // only the very same object
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Pages and other non-mark entries that are popped are dropped. If no mark matches, the stack
   * ends up empty. Example: with [A, m, P, N1, Q, N2], popUntil("m", null) pops N2, Q, N1 and P,
   * then finds m and puts it back; it returns [N2, N1] and leaves [A, m].
   */
  public ArrayList<NavigationMark> popUntil(String markId, NavigationMark skip) {

    ArrayList<NavigationMark> navMarks = new ArrayList<NavigationMark>();

    while (entries.size() > 0) {

      Reportable object = entries.pop();

      if (!(object instanceof IdMark)) {
        continue;
      }

      IdMark mark = (IdMark) object;
      if (markId.equals(mark.markId)) {
        // Puts the matched mark back so that it stays on top.
        entries.add(mark);
        break;
      }

      if (object instanceof NavigationMark) {
        navMarks.add((NavigationMark) object);
      }
    }

    // skip is pushed on top whenever any navigation mark was collected, even if skip was not among
    // them.
    if (navMarks.size() > 0 && skip != null) {
      navMarks.remove(skip);
      entries.add(skip);
    }

    return navMarks;
  }

  public void pushPage(MapDefinition mapDefinition) {
    if (mapDefinition == null) {
      return;
    }

    Iterator<OtmlDataSource> iterator = mapDefinition.dataSources.iterator();
    while (iterator.hasNext()) {
      OtmlDataSource dataSource = iterator.next();
      // A data source handed to an older page is removed from the new page, so its key stays on
      // one page.
      if (updateStore(dataSource)) {
        iterator.remove();
      }
    }

    entries.add(mapDefinition);
  }

  public void addMark(IdMark idMark) {
    entries.add(idMark);
  }

  public boolean updateStore(OtmlDataSource dataSource) {
    // Only keys with the otml_store_ prefix are shared; the value replaces the entry in the first
    // page that already holds that key, and true is returned.
    if (dataSource.getKey().startsWith("otml_store_")) {
      FilteredIterator<MapDefinition> it = pageIterator();
      while (it.hasNext()) {
        DataSources dataSources = it.next().dataSources;
        if (dataSource.getKey().startsWith("otml_store_")
            && dataSources.dataSources.containsKey(dataSource.getKey())) {
          dataSources.dataSources.put(dataSource.getKey(), dataSource);
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    // Each element wraps the entry's own Bundle plus its class name.
    Bundle[] array = new Bundle[entries.size()];
    for (int i = 0; i < entries.size(); i++) {
      Bundle b = new Bundle();
      b.putBundle("entry", entries.get(i).toBundle());
      b.putString("classname", entries.get(i).getClass().getName());
      array[i] = b;
    }
    bundle.putParcelableArray("entries", array);
    return bundle;
  }

}
