"""Stand-in for Hugging Face's transformers, which no registry here serves and whose model
weights can't be fetched. The image processor turns a PIL image into tensors for real; in place
of Mask2Former, the model has one query, which scores each colour channel by its mean over the
image's pixels."""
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

    def __call__(self, image, return_tensors=None):
        """A batch of one image, channels first, scaled to 0..1, with a mask of its pixels: lists
        of numpy arrays, or batched tensors for return_tensors="pt"."""
        pixels = (np.asarray(image.convert("RGB"), dtype=np.float32) / 255).transpose(2, 0, 1)
        features = {"pixel_values": [pixels], "pixel_mask": [np.ones(pixels.shape[1:], dtype=np.int64)]}
        if return_tensors == "pt":
            features = {key: torch.from_numpy(np.stack(value)) for key, value in features.items()}
        return BatchFeature(features)


class _Config:
    id2label = {0: "red", 1: "green", 2: "blue"}
    num_labels = len(id2label)


class Mask2FormerForUniversalSegmentation:
    config = _Config()

    @classmethod
    def from_pretrained(cls, name):
        return cls()

    def __call__(self, pixel_values, mask_labels=None, class_labels=None, pixel_mask=None):
        """Class logits of shape [batch, 1, 4]: each channel's mean over the masked pixels, then 0
        for "no object"."""
        batch, channels, height, width = pixel_values.shape
        mask = torch.ones(batch, height, width) if pixel_mask is None else pixel_mask.float()
        means = (pixel_values * mask[:, None]).sum((2, 3)) / mask.sum((1, 2))[:, None]
        logits = torch.cat([means, torch.zeros(batch, 1)], dim=1).unsqueeze(1)
        return BatchFeature(class_queries_logits=logits)
