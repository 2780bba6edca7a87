/*
 * Runs more examples through their main methods and checks their printed text or public fields. It
 * also checks the error that PyDictToScalaMap.convertPyValue gives for Python types it does not
 * convert.
 */
package torch.utils.scalapy

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import torch.utils.scalapy.example.testdatasets
import torch.utils.scalapy.optimum.{ImageClassificationExample, PyDictToScalaMap, VLLMInferenceExample}

import java.io.ByteArrayOutputStream

/**
 * The examples over the stand-ins in stubs/, each run through its own main.
 */
class StandInExamplesTest:
  /**
   * Captures Console.out while run executes, decoded as UTF-8.
   */
  private def output(run: => Unit): String =
    val buffer = ByteArrayOutputStream()
    Console.withOut(buffer)(run)
    buffer.toString("UTF-8")

  @Test def testdatasetsPrintsTheDataSetItsTrainSplitAndFirstRow(): Unit =
    val printed = output(testdatasets.main(Array()))
    assertTrue(printed.startsWith("DatasetDict({"))
    assertTrue(printed.contains("train: Dataset({"))
    // The second print shows the train split on its own, with four features and three rows.
    assertTrue(printed.contains("\nDataset({\n    features: ['sentence1', 'sentence2', 'label', 'idx'],\n    num_rows: 3\n})"))
    assertTrue(printed.contains("'label': 1, 'idx': 0}"))

  @Test def pyDictToScalaMap(): Unit =
    PyDictToScalaMap.main(Array())
    // assertEquals compares with equals, so each value's Scala type must match as well: 123 as an
    // Int, 3.14 as a Double.
    val expected = Map("int_key" -> 123, "float_key" -> 3.14, "string_key" -> "hello", "list_key" -> Seq(1, 2, 3), "set_key" -> Set("a", "b"))
    assertEquals(expected, PyDictToScalaMap.scalaMap)
    assertEquals(Set("sentence1", "sentence2", "label", "idx"), PyDictToScalaMap.scalaData.keySet)
    assertEquals(0, PyDictToScalaMap.scalaData("idx"))

  @Test def unsupportedPythonTypesThrow(): Unit =
    // dict().get on a missing key returns None, which gives a NoneType value.
    val none = py.module("builtins").dict().get("missing")
    // bool is refused even though Python's bool is a subclass of int.
    for (value, name) <- Seq(py.Any.from(true).as[py.Dynamic] -> "bool", none -> "NoneType") do
      val error = assertThrows(classOf[IllegalArgumentException], () => PyDictToScalaMap.convertPyValue(value))
      assertEquals(s"Unsupported Python type: $name", error.getMessage)

  @Test def imageClassificationFollowsTheImagesColours(): Unit =
    ImageClassificationExample.main(Array())
    assertEquals("torch.Size([1, 3, 48, 48])", ImageClassificationExample.pixelValues.shape.toString)
    // The shipped cat.jpg is mostly orange: red is its strongest channel.
    assertEquals("red", ImageClassificationExample.predictedLabel.toString)

  @Test def vllmInferencePrintsTextFromItsPrompt(): Unit =
    assertTrue(output(VLLMInferenceExample.main(Array())).contains("Generated text: time a upon Once"))
end StandInExamplesTest
