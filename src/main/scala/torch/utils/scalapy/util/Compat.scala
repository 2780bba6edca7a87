/*
 * Gives Scala's mutable Map trait a shorter name for other code.
 */
package torch.utils.scalapy.util

object Compat:
  /**
   * Pure alias: any scala.collection.mutable.Map value fits this type.
   */
  type MutableMap[K, V] = scala.collection.mutable.Map[K, V]
