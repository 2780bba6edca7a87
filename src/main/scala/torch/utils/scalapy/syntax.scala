package torch.utils.scalapy

/**
 * Imported by the examples beside py; the conversions into Python values need no import, since
 * they live in py.Any's companion.
 */
object syntax
