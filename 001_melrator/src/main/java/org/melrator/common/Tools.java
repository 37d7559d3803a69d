/*
 * Static helpers for arrays, tables, processes, threads, JDBC connections and key events. Each
 * method is stateless and independent of the others, except for a few pairs that undo each other:
 * ToIntArray and ToFloatArray convert between floats and hundredths, and GetOneDimArray and
 * ToTwoDim convert between a single-column table and a flat array. Failures are reported in one of
 * three ways, depending on the helper: an exception, a false return value, or a log entry.
 */
package org.melrator.common;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods.
 */
public final class Tools {

  @Deprecated
  public static final String TRUE = "true";

  @Deprecated
  public static final String FALSE = "false";

  private static final Logger LOG = LoggerFactory.getLogger(Tools.class);

  private Tools() {

  }

  /**
   * Splits value into pieces equal integer parts and adds any remainder to the last part; for
   * example, value 10 and pieces 3 gives {3, 3, 4}. It throws when value is negative or when there
   * are more pieces than units.
   */
  public static int[] DivideToInt(int value, int pieces) { // TODO: need to be
                                                           // tested !
    if (value < 0 || pieces > value) {
      throw new IllegalArgumentException();
    }
    final int[] retVal = new int[pieces];
    for (int i = 0; i < pieces; i++) {
      retVal[i] = value / pieces;
    }
    int sum = 0;
    for (int i = 0; i < pieces; i++) {
      sum += retVal[i];
    }
    // Integer division drops the remainder, so the sum can fall short of value; the last slot
    // absorbs the difference.
    if (sum != value) {
      retVal[pieces - 1] += value - sum;
    }
    return retVal;
  }

  /**
   * Each key becomes a {key, value} row, with both sides converted by toString; rows follow the
   * key set's iteration order.
   */
  public static String[][] ToArray(Map<?, ?> map) {
    final Set<?> keys = map.keySet();
    final String[][] retVal = new String[keys.size()][2];
    final Iterator<?> iterator = keys.iterator();
    for (int i = 0; i < retVal.length; i++) {
      final Object key = iterator.next();
      retVal[i][0] = key.toString();
      retVal[i][1] = map.get(key).toString();
    }
    return retVal;
  }

  /**
   * Collects the first column of data as a typed array, returning an empty array of cls when data
   * is null or empty, or when its first row is empty.
   */
  public static <E> E[] GetOneDimArray(Class<E> cls, E[][] data) {
    if (data == null || data.length == 0 || (data[0].length == 0)) {
      return (E[]) Array.newInstance(cls, 0);
    }
    // The element type is the given class, so a null first cell is kept as null.
    final Object[] array = (Object[]) Array.newInstance(cls, data.length);
    for (int i = 0; i < array.length; i++) {
      array[i] = data[i][0];
    }
    return (E[]) array;
  }

  /**
   * A true result means only that the process was started; its exit code is neither waited for nor
   * checked.
   */
  public static boolean Try(String cmd) {
    final Runtime runtime = Runtime.getRuntime();
    try {
      runtime.exec(cmd);
      return true;
    } catch (final IOException e) {
      return false;
    }
  }

  /**
   * Runs task on a new thread and, when wait is set, blocks until it finishes; any throwable
   * raised while starting or joining is logged and turned into false.
   */
  public static boolean Go(Runnable task, boolean wait) {
    try {
      final Thread thread = new Thread(task);
      thread.start();
      if (wait) {
        thread.join();
      }
      return true;
    } catch (final Throwable t) {
      LOG.error("Could not execute task", t);
      return false;
    }
  }

  /**
   * Returns false both for a null connection and for a failed close, so callers cannot tell the
   * two apart.
   */
  public static boolean Close(Connection connection) {
    if (connection != null) {
      try {
        connection.close();
        return true;
      } catch (final SQLException e) {
        LOG.debug("Closing connection failed, ignoring", e);
        return false;
      }
    }
    return false;
  }

  public static boolean[] CreateBoolArray(boolean b, int size) {
    final boolean[] array = new boolean[size];
    for (int i = 0; i < array.length; i++) {
      array[i] = b;
    }
    return array;
  }

  public static String[][] GetData(TableModel model) {
    final String[][] retVal = new String[model.getRowCount()][model.getColumnCount()];
    for (int i = 0; i < retVal.length; i++) {
      for (int j = 0; j < retVal[i].length; j++) {
        // String.valueOf turns a null cell into the text "null" instead of leaving it null.
        retVal[i][j] = String.valueOf(model.getValueAt(i, j));
      }
    }
    return retVal;
  }

  public static String[] GetCols(TableModel model) {
    final String[] retVal = new String[model.getColumnCount()];
    for (int i = 0; i < model.getColumnCount(); i++) {
      retVal[i] = model.getColumnName(i);
    }
    return retVal;
  }

  /**
   * Both bounds are inclusive; for example, center 5 and radius 2 accept 3 through 7.
   */
  public static boolean InRange(int value, int center, int radius) {
    if (center - radius <= value && value <= center + radius) {
      return true;
    } else {
      return false;
    }
  }

  public static int[] ToIntArray(float[] values) {
    final int[] retVal = new int[values.length];
    for (int i = 0; i < retVal.length; i++) {
      // Scales to hundredths and truncates toward zero, so 1.5f becomes 150 and -0.257f becomes
      // -25.
      retVal[i] = (int) (values[i] * 100f);
    }
    return retVal;
  }

  public static float[] ToFloatArray(int[] values) {
    final float[] retVal = new float[values.length];
    for (int i = 0; i < retVal.length; i++) {
      // Reverses ToIntArray, so 150 becomes 1.5; digits finer than hundredths lost on the way in
      // do not come back.
      retVal[i] = values[i] / 100.0f;
    }
    return retVal;
  }

  public static String Concat(Object[] array, String separator) {
    final StringBuilder sb = new StringBuilder();
    // The separator goes after every element except the last, which is appended on its own below.
    for (int i = 0; i < array.length - 1; i++) {
      sb.append(String.valueOf(array[i])).append(separator);
    }
    sb.append(array[array.length - 1]);
    return sb.toString();
  }

  /**
   * True when Ctrl or Meta is held during the event.
   */
  public static boolean IsButtonPressed(KeyEvent event) {
    if (event.isControlDown() == true || event.isMetaDown() == true) {
      return true;
    }
    return false;
  }

  /**
   * Wraps each element in its own one-cell row, the reverse of GetOneDimArray.
   */
  public static Object[][] ToTwoDim(Object[] oneDim) {
    final Object[][] twoDim = new Object[oneDim.length][1];
    for (int i = 0; i < oneDim.length; i++) {
      twoDim[i][0] = oneDim[i];
    }
    return twoDim;
  }

}
