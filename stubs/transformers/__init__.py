"""Stand-in for Hugging Face's transformers, which no registry here serves and whose model
weights can't be fetched. The image processor turns a PIL image into tensors for real; in place
of Mask2Former, the model scores each colour channel by its mean over the image."""
import numpy as np
import torch


class BatchFeature(dict):
    """A dict whose keys are also read as attributes."""

    def __getattr__(self, name):
        try:
            return self[name]
        except KeyError:
            raise AttributeError(name) from None


class AutoImageProcessor:
    @classmethod
    def from_pretrained(cls, name, use_fast=None):
        return cls()

    def __call__(self, image):
        """A batch of one image, channels first, scaled to 0..1, with a mask of its pixels."""
        pixels = torch.from_numpy(np.asarray(image.convert("RGB"), dtype=np.float32) / 255)
        pixel_values = pixels.permute(2, 0, 1).unsqueeze(0)
        pixel_mask = torch.ones(1, *pixel_values.shape[2:], dtype=torch.long)
        return BatchFeature(pixel_values=pixel_values, pixel_mask=pixel_mask)


class _Config:
    labels = ("red", "green", "blue")

    def id2label(self, index):
        return self.labels[int(index)]


class Mask2FormerForUniversalSegmentation:
    config = _Config()

    @classmethod
    def from_pretrained(cls, name):
        return cls()

    def __call__(self, pixel_values, pixel_mask=None):
        """Logits of shape [1, 3]: each channel's mean over one image, channels first."""
        logits = pixel_values.reshape(pixel_values.shape[-3], -1).mean(dim=1).unsqueeze(0)
        return BatchFeature(logits=logits)
