package torch.utils.scalapy.optimum
import torch.utils.scalapy._
import torch.utils.scalapy.syntax._

/**
 * As an App, this body runs in order, so these properties must be set before the first py.module
 * call loads Python.
 */
object ImageClassificationExample extends App {
  // Cấu hình môi trường Python nhúng
  System.setProperty("PYTHONHOME", "C:\\Users\\example_user\\anaconda3\\envs\\scapy")
  System.setProperty("PYTHONPATH", "C:\\Users\\example_user\\anaconda3\\envs\\scapy\\Lib")
  System.setProperty("scalapy.python.library", "python312")
  System.setProperty("scalapy.python.programname", "C:\\Users\\example_user\\anaconda3\\envs\\scapy\\python.exe")
  System.setProperty("jna.library.path", "C:\\Users\\example_user\\anaconda3\\envs\\scapy")
  System.setProperty("KMP_DUPLICATE_LIB_OK", "TRUE")

  // Tạo instance Python (quan trọng!)
  lazy val python = ai.kien.python.Python("C:\\Users\\example_user\\anaconda3\\envs\\scapy\\python.exe")

  val transformers = py.module("transformers")
  val timm = py.module("timm")
  val torch = py.module("torch")
  val PIL = py.module("PIL.Image")

  val hfToken = "<HF_TOKEN>"
  val modelName = "mobilenetv3_large_100"

  /**
   * Processor and model share one checkpoint so preprocessing matches the model's input.
   */
  val processor = transformers.AutoImageProcessor.from_pretrained("facebook/mask2former-swin-base-coco-panoptic", use_fast= false)
  val model= transformers.Mask2FormerForUniversalSegmentation.from_pretrained("facebook/mask2former-swin-base-coco-panoptic")

  val imagePath = "src/main/scala/torch/utils/scalapy/optimum/cat.jpg"
  val image = PIL.open(imagePath)

  val inputs = processor(image, return_tensors = "pt")
  /**
   * The model takes a batch, so pixel_values and pixel_mask are passed as returned, a batch of one.
   */
  val pixelValues =inputs.pixel_values
  val pixel_mask =inputs.pixel_mask
  // Kiểm tra nếu pixel_values là None
  if (pixelValues == null) {
    throw new RuntimeException("pixel_values is not found in inputs")
  }
  // In giá trị pixel_values để kiểm tra
  println(s"input ${inputs}")
  println(s"pixelValues ${pixelValues}")
  println(s"pixel_mask ${pixel_mask}")

  // Lấy kết quả
  val outputs = model(pixelValues, pixel_mask = pixel_mask)
  /**
   * Each query scores every class and then "no object"; a class's logit is its best query's score.
   */
  val logits = outputs.class_queries_logits.narrow(-1, 0, model.config.num_labels).amax(dim = 1)
  /**
   * item() turns the argmax result into a plain number usable as an id2label key.
   */
  val predictedClassId = torch.argmax(logits, dim=1).item()
  val predictedLabel = model.config.id2label.__getitem__(predictedClassId)

  println(s"Predicted class: $predictedLabel")

}
