"""Stand-in for timm, which no registry here serves: ImageClassificationExample imports it and
uses nothing of it."""
