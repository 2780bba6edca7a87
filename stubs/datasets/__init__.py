"""Stand-in for Hugging Face's datasets package, which no registry here serves and whose hub
can't be reached: load_dataset reads each split of a data set from a small JSON Lines file
beside this module, <path>/<name>/<split>.jsonl."""
import json
import os

_FOLDER = os.path.dirname(__file__)


class Dataset(list):
    """One split: its rows by number, each row a dict."""

    def __str__(self):
        features = list(self[0]) if self else []
        return f"Dataset({{\n    features: {features},\n    num_rows: {len(self)}\n}})"


class DatasetDict(dict):
    """The splits of a data set by name."""

    def __str__(self):
        splits = "".join(f"\n    {name}: " + str(rows).replace("\n", "\n    ") for name, rows in self.items())
        return f"DatasetDict({{{splits}\n}})"


def load_dataset(path, name=None):
    folder = os.path.join(_FOLDER, path, name or "")
    if not os.path.isdir(folder):
        raise FileNotFoundError(f"no files for the data set {path} {name or ''} in {_FOLDER}")
    splits = DatasetDict()
    for file in sorted(os.listdir(folder)):
        with open(os.path.join(folder, file), encoding="utf-8") as lines:
            splits[file.removesuffix(".jsonl")] = Dataset(json.loads(line) for line in lines)
    return splits
